/*
 * Builds a small model and registers the Z3 controller before adding anything, so it sees every
 * event. It then prints the solver's verdict, one solution and all solutions. With x in 0..3 and y
 * in {1, 2, 5}, x + y = 4 holds only for x=3, y=1 and x=2, y=2, because y=5 would need x=-1.
 */
package es.us.isa.z3Model;

import es.us.isa.CSPModel.ArithmeticExpression;
import es.us.isa.CSPModel.ArithmeticOperator;
import es.us.isa.CSPModel.CSPModel;
import es.us.isa.CSPModel.Constant;
import es.us.isa.CSPModel.IntegerDomain;
import es.us.isa.CSPModel.LargeIntegerDomain;
import es.us.isa.CSPModel.RelationalConstraint;
import es.us.isa.CSPModel.RelationalOperator;
import es.us.isa.CSPModel.Variable;
import es.us.isa.z3Model.transformations.CSPModelToZ3ModelController;

/**
 * Example: x in 0..3 and y in {1, 2, 5} with x + y = 4, mirrored into Z3 and queried.
 */
public class Example {

	public static void main(String[] args) {
		CSPModel model=new CSPModel();
		CSPModelToZ3ModelController controller=new CSPModelToZ3ModelController();
		// Registered before the variables are added; the model stores nothing, so an observer
		// added later would miss them.
		model.addObserver(controller);
		Variable x=new Variable("x", new LargeIntegerDomain(0L, 3L));
		Variable y=new Variable("y", new IntegerDomain(1, 2, 5));
		model.addVariable(x);
		model.addVariable(y);
		model.addConstraint(new RelationalConstraint(new ArithmeticExpression(x, ArithmeticOperator.PLUS, y),
				RelationalOperator.EQUAL, new Constant<Integer>(4)));
		System.out.println("solve(): "+controller.solve());
		System.out.println("getASolution(): "+controller.getASolution());
		System.out.println("getAllSolutions(): "+controller.getAllSolutions());
	}
}
