/*
 * Translates a CSP model into Z3 assertions as model events arrive, and answers solution queries
 * against one shared Z3 context and solver. Added-variable events go to processVariable, which
 * declares a Z3 constant, records it in the name-keyed map and asserts its domain when the domain
 * is finite. Added-constraint events are translated recursively through the constraint, expression
 * and constant helpers and asserted, negated when flagged. The query methods check that solver and
 * read values back through the same map, so only declared variables appear in their results.
 */
package es.us.isa.z3Model.transformations;

import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.FPNum;
import com.microsoft.z3.FPSort;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.Model;
import com.microsoft.z3.RealExpr;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;

import es.us.isa.CSPModel.ArithmeticExpression;
import es.us.isa.CSPModel.ArithmeticOperator;
import es.us.isa.CSPModel.BinaryLogicalConstraint;
import es.us.isa.CSPModel.BinaryLogicalOperator;
import es.us.isa.CSPModel.BooleanDomain;
import es.us.isa.CSPModel.CSPModel;
import es.us.isa.CSPModel.Constant;
import es.us.isa.CSPModel.Constraint;
import es.us.isa.CSPModel.IExpression;
import es.us.isa.CSPModel.IntegerDomain;
import es.us.isa.CSPModel.LargeIntegerDomain;
import es.us.isa.CSPModel.RealDomain;
import es.us.isa.CSPModel.RelationalConstraint;
import es.us.isa.CSPModel.RelationalOperator;
import es.us.isa.CSPModel.StringDomain;
import es.us.isa.CSPModel.Variable;
import es.us.isa.CSPModel.events.AddedConstraintEvent;
import es.us.isa.CSPModel.events.AddedVariableEvent;
import es.us.isa.general.IModelOperation;
import es.us.isa.general.IProxyOperation;
import es.us.isa.general.ModelEvent;
import es.us.isa.general.ModelObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSPModelToZ3ModelController implements ModelObserver<CSPModel>{
	
	/**
	 * Configuration handed to the Z3 context; "model" set to "true" makes Z3 keep models, which
	 * getModel needs after a satisfiable check.
	 */
	HashMap<String, String> cfg = new HashMap<String, String>();
	/**
	 * Filled by processVariable and read by every query; its key set decides which names appear in
	 * each returned solution map, and declaring a name again replaces its entry.
	 */
	Map<String, Expr> variables = new HashMap<String, Expr>();
	Solver solver;
	Context ctx;
	/**
	 * Limit for getAllSolutions; the no-argument constructor leaves it null, meaning no limit.
	 */
	Integer maxResults;
	
	
	public CSPModelToZ3ModelController(Integer maxResults){
		// The no-argument constructor must run first so the context and solver exist before the
		// limit is set.
		this();
		this.maxResults=maxResults;
	}
	
	public CSPModelToZ3ModelController(){
		this.cfg.put("model", "true");
		this.ctx=new Context(cfg);
		this.solver=ctx.mkSolver();
	}
	

	public String solve(){
		// Runs a fresh check and returns the status name, such as SATISFIABLE, UNSATISFIABLE or
		// UNKNOWN, without reading a model.
		return this.solver.check().toString();
	}
	

	@Override
	public Map<String, String> getASolution() {
		Map<String,String> res=new HashMap<String,String>();
		// Only UNSATISFIABLE returns the empty map; any other status goes on to read the model.
		if(this.solver.check()==Status.UNSATISFIABLE){
			return res;
		}
		Model model = this.solver.getModel();
		Set<String> variableList = variables.keySet();
		for(String var:variableList){
			// Evaluating with model completion on gives a value even to variables the model leaves
			// unconstrained, so every declared name gets an entry.
			res.put(var, model.eval(variables.get(var), true).toString());
		}
		return res;
	}



	@Override
	public List<Map<String, String>> getAllSolutions() {
		List<Map<String, String>> res=new ArrayList<Map<String, String>>();
		Set<String> variableList = variables.keySet();
		int i=1;
		// Opens a scope so the blocking clauses added in the loop are discarded by the pop at the
		// end.
		this.solver.push();
		while(this.solver.check()==Status.SATISFIABLE){
			Model model = this.solver.getModel();
			// Collects the disjunction that at least one variable differs from the current model;
			// with x=1 and y=2 found it becomes not(x=1) or not(y=2), pushing the next check to a
			// new assignment.
			BoolExpr acum=null;
			Map<String,String> map=new HashMap<String,String>();
			for(String var:variableList){
				Expr solution=model.eval(variables.get(var), true);
				Expr variable=variables.get(var);
				map.put(var, solution.toString());
				if(solution!=null&&variable!=null){
					if (acum==null){
						acum=this.ctx.mkNot(this.ctx.mkEq(variable, solution));
					} else {
						acum=this.ctx.mkOr(acum,this.ctx.mkNot(this.ctx.mkEq(variable, solution)));
					}
				}
			}
			if (acum!=null){
				// The blocking clauses live in the scope pushed above, popped before returning, so
				// later queries still see these solutions.
				this.solver.add(acum);
			}
			res.add(map);
			// i counts maps added so far; with a limit of 3 the loop stops right after the third
			// map, while a limit below 1 never equals i and imposes no limit.
			if (this.maxResults!=null && i==maxResults.intValue()){
				break;
			}
			i++;
		}
		// Reached once a check returns anything but SATISFIABLE, or when the limit breaks the
		// loop.
		this.solver.pop();
		return res;
	}



	@Override
	public Map<String, String> getRandomSolution() {
		// Prints a warning and falls back to the first solution Z3 finds.
		System.err.println("Z3 doesn't supports random solutions correctly yet");
		return getASolution();
	}



	@Override
	public Map<String, String> getRandomNotValidSolution() {
		// The conjunction of every assertion, domain bounds included, is negated, so a result
		// must falsify at least one of them.
		Solver negatedSolver = ctx.mkSolver();
		negatedSolver.add(ctx.mkNot(ctx.mkAnd(solver.getAssertions())));
		// The solver is replaced only for this query; the original one is put back afterwards.
		Solver original=this.solver;
		solver=negatedSolver;
		// getRandomSolution reads this.solver through getASolution, which is why the field itself
		// is swapped; the stored variable constants belong to the same context and evaluate
		// against the new solver's model.
		Map<String, String> res=getRandomSolution();
		this.solver=original;
		return res;
	}
	
	@Override
	public void notifyEvents(Collection<ModelEvent<CSPModel>> events) {
		// Events are handled in collection order; an exception stops the loop and leaves earlier
		// events applied.
		for (ModelEvent<CSPModel> event : events) {
			notifyEvent(event);
		}
	}

	@Override
	public void notifyEvent(ModelEvent<CSPModel> event) {
		// Unknown event kinds end in UnsupportedOperationException; any exception has its message
		// printed and is rethrown unchanged.
		try{
			if (event instanceof AddedVariableEvent) {
				processAddedVariableEvent((AddedVariableEvent) event);
			} else if (event instanceof AddedConstraintEvent) {
				processAddedConstraintEvent((AddedConstraintEvent) event);
			} else {
				throw new UnsupportedOperationException("Unknown kind of event message!");
			}
		}catch(Exception exc){
			System.err.println(exc.getMessage());
			throw exc;
		}

	}

	/**
	 * Handles only the top-level constraint of an event; nested operands go through
	 * processConstraint, which applies their own negation flags.
	 */
	private void processAddedConstraintEvent(AddedConstraintEvent event) {
		Constraint constraint = event.getConstraint();
		try{
			if (constraint instanceof BinaryLogicalConstraint) {
				BinaryLogicalConstraint c=(BinaryLogicalConstraint)constraint;
				BoolExpr res=processBinaryLogicalConstraint(c);
				if(c.getNegated()){
					this.solver.add(this.ctx.mkNot(res));
				}else{
					this.solver.add(res);
				}
			} else if (constraint instanceof RelationalConstraint) {
				RelationalConstraint c=(RelationalConstraint)constraint;
				BoolExpr res=processRelationalConstraint(c);
				if(c.getNegated()){
					this.solver.add(this.ctx.mkNot(res));
				}else{
					this.solver.add(res);
				}
			} else {
				throw new UnsupportedOperationException("Unknown kind of constraint event message!");
			}
		}catch(Exception exc){
			System.err.println(exc.getMessage());
			throw exc;
		}
	}

	private void processAddedVariableEvent(AddedVariableEvent event) {
		Variable v = event.getVariable();
		this.processVariable(v);
	}

	/**
	 * Declares the Z3 constant for a variable by domain type and, for finite domains, asserts its
	 * allowed values; the constant is returned so processIExpression can declare variables on
	 * first use.
	 */
	private Expr processVariable(Variable v) {
		Expr res=null;
		if (v.getDomain() instanceof LargeIntegerDomain) {
			LargeIntegerDomain domain=(LargeIntegerDomain)v.getDomain();
			IntExpr exp=this.ctx.mkIntConst(v.getName());
			variables.put(v.getName(),exp);
			
			// Both bounds are inclusive and asserted together; limits 0 and 10 add 0 <= x and x <=
			// 10.
			if(!domain.getInfiniteDomain()){
				this.solver.add(this.ctx.mkGe(exp,this.ctx.mkInt(domain.getLowerLimit())),
						this.ctx.mkLe(exp,this.ctx.mkInt(domain.getUpperLimit())));
				
			}
			
			res=exp;
			
		} else if (v.getDomain() instanceof BooleanDomain) {
			BoolExpr exp=this.ctx.mkBoolConst(v.getName());
			variables.put(v.getName(), exp);
			res=exp;
			
		} else if (v.getDomain() instanceof IntegerDomain) {
			IntegerDomain domain=(IntegerDomain) v.getDomain();
			// Values are asserted as a disjunction of equalities in array order; values {1, 3, 5}
			// give (x=1 or x=3) or x=5.
			RealExpr exp=this.ctx.mkRealConst(v.getName());
			variables.put(v.getName(),exp);
			
			if(!domain.getInfiniteDomain()){
				Integer[] integerDomain = domain.getValues();
				BoolExpr aux=null;
				BoolExpr acum=null;
				for(int i=0;i<integerDomain.length;i++){
					if(i==0){
						// The first equality is held apart until a second one exists to start the
						// disjunction.
						aux=this.ctx.mkEq(exp, this.ctx.mkInt(integerDomain[i]));
					}else{
						BoolExpr exp1=this.ctx.mkEq(exp, this.ctx.mkInt(integerDomain[i]));
						if(i==1){
							acum=this.ctx.mkOr(aux,exp1);
						}else{
							acum=this.ctx.mkOr(acum,exp1);
						}
					}
				}
				// a single-value domain leaves only the first equality
				this.solver.add(acum!=null ? acum : aux);
			}
			res=exp;
			

		} else if (v.getDomain() instanceof RealDomain) {
			RealDomain domain=(RealDomain) v.getDomain();
			RealExpr exp=this.ctx.mkRealConst(v.getName());
			variables.put(v.getName(),exp);
		
			if(!domain.getInfiniteDomain()){
				FPSort sort = ctx.mkFPSortDouble();
				// Each limit becomes a double-precision floating-point numeral and then the exact
				// real value of that double, so it can be compared with the real constant.
				RealExpr lowerLimit = ctx.mkFPToReal(ctx.mkFPNumeral(domain.getLowerLimit(), sort));
				RealExpr upperLimit = ctx.mkFPToReal(ctx.mkFPNumeral(domain.getUpperLimit(), sort));
				
				solver.add(this.ctx.mkGe(exp,lowerLimit),
						this.ctx.mkLe(exp,upperLimit));
			}
			res=exp;
			
			
		} else if (v.getDomain() instanceof StringDomain) {
			StringDomain domain=(StringDomain)v.getDomain();
			Expr exp= this.ctx.mkConst(v.getName(), this.ctx.mkStringSort());

			if(!domain.getInfiniteDomain()){
				// Set iteration order only fixes the order of the disjunction, not its meaning.
				Set<String> values = domain.getValues();
				int i = 0;
				BoolExpr acum=null;
				for (String value : values) {
					if(i==0){
						acum=this.ctx.mkEq(exp, this.ctx.mkString(value));
					}else{
						acum=this.ctx.mkOr(acum, this.ctx.mkEq(exp, this.ctx.mkString(value)));
					}
					i++;
				}
				this.solver.add(acum);
			}
			this.variables.put(v.getName(), exp);
			res=exp;
			
			
		}else{
			throw new UnsupportedOperationException("Unknown kind of variable!");
		}
		return res;
	}


	
	/**
	 * Translates a nested operand and applies its own negation flag, so in (not A) and B only A is
	 * negated.
	 */
	private BoolExpr processConstraint(Constraint constraint) {
		BoolExpr res=null;
		if (constraint instanceof RelationalConstraint) {
			RelationalConstraint c=(RelationalConstraint)constraint;
			res=processRelationalConstraint(c);
			if(c.getNegated()){
				res=this.ctx.mkNot(res);
			}
		} else if (constraint instanceof BinaryLogicalConstraint){
			BinaryLogicalConstraint c=(BinaryLogicalConstraint)constraint;
			res=processBinaryLogicalConstraint(c);
			if(c.getNegated()){
				res=this.ctx.mkNot(res);
			}
		} else {
			throw new UnsupportedOperationException("Unknown kind of constraint!");
		}
		return res;
	}
	
	private BoolExpr processBinaryLogicalConstraint(BinaryLogicalConstraint constraint) {
		// Operands are translated before the operator is read, so recursion depth follows the
		// nesting of the constraint tree.
		BoolExpr left=processConstraint(constraint.getLeftConstraint());
		BoolExpr right=processConstraint(constraint.getRightConstraint());
		
		BinaryLogicalOperator operator=constraint.getOperator();
		
		// Operators are matched by enum name; a name outside these four returns null.
		switch(operator.name()){
		case "AND":
			return this.ctx.mkAnd(left,right);
		case "IMPLIES":
			return this.ctx.mkImplies(left, right);
		case "OR":
			return this.ctx.mkOr(left, right);
		case "IFF":
			return this.ctx.mkIff(left, right);
		}
		
		return null;
		
	}
	
	
	private Expr processIExpression(IExpression expression) {
		Expr res=null;
		
		if(expression instanceof Variable){
			Variable var=(Variable)expression;
			// A known name resolves to the constant already declared; an unknown one is declared
			// on the spot, domain assertions included, so a constraint may name a variable before
			// its added-variable event.
			res=this.variables.get(var.getName());
			if(res==null){
				res=processVariable(var);
			}
		} else if (expression instanceof Constant) {
			res=processConstant((Constant)expression);
		} else if (expression instanceof ArithmeticExpression){
			res=processArithmeticExpression((ArithmeticExpression)expression);
		} else {
			throw new UnsupportedOperationException("Unknown kind of IExpression!");
		}
		return res;
	}

	private Expr processArithmeticExpression(ArithmeticExpression expression) {
		ArithmeticOperator operator = expression.getOp();
		// Both operands must be arithmetic; a boolean or string operand fails this cast and the
		// whole constraint is refused: the caller's catch reports the error and passes it on.
		ArithExpr left=(ArithExpr)processIExpression(expression.getLeft());
		ArithExpr right=(ArithExpr)processIExpression(expression.getRight());
		
		switch(operator.name()){
		case "PLUS":
			return this.ctx.mkAdd(left, right);
		case "DIVISION":
			return this.ctx.mkDiv(left, right);
		case "MINUS":
			return this.ctx.mkSub(left, right);
		case "MULTIPLY":
			return this.ctx.mkMul(left, right);
		case "MOD":
			// Both operands are translated again and cast to integer expressions, as
			// LargeIntegerDomain variables are; variable lookups return the same constants already
			// in the map.
			IntExpr leftInt=(IntExpr)processIExpression(expression.getLeft());
			IntExpr rightInt=(IntExpr)processIExpression(expression.getRight());
			return this.ctx.mkMod(leftInt, rightInt);	
		case "POW":
			return this.ctx.mkPower(left, right);
		}
		return null;
	}

	private Expr processConstant(Constant<?> expression) {
		// Numeric values take the first branch, Integer and Double included, since both are
		// Numbers: 3 becomes "3.0", is parsed as a double-precision numeral and converted to a
		// real.
		Object val=expression.getValue();
		
		Expr res=null;
		if (val instanceof Number){
			Number value = (Number) expression.getValue();
			String doubleValue = String.valueOf(value.doubleValue());
			String[] values=doubleValue.split("\\.");
			if(values.length>0) {
				FPSort sort = ctx.mkFPSortDouble();
			    FPNum fpNum = (FPNum)ctx.mkNumeral(doubleValue, sort);
			    res = ctx.mkFPToReal(fpNum);
			}else {
				res=this.ctx.mkInt(value.intValue());
			}
		} else if (val instanceof Boolean){
			Boolean value = (Boolean) val;
			res=this.ctx.mkBool(value);
		} else if (val instanceof Integer) {
			Integer value = (Integer) val;
			res=this.ctx.mkInt(value);
		} else if (val instanceof String) {
			String value = (String) val;
			res=this.ctx.mkString(value);
		} else if (val instanceof Double) {
			Double value = (Double) val;
			FPSort sort = ctx.mkFPSortDouble();
			res = ctx.mkFPToReal(ctx.mkFPNumeral(value, sort));
		} else {
			throw new UnsupportedOperationException("Unknown kind of constant!");
		}
		
		return res;
	}

	private BoolExpr processRelationalConstraint(RelationalConstraint constraint) {
		Expr leftExp=processIExpression(constraint.getLeftExpression());
		Expr rightExp=processIExpression(constraint.getRightExpression());
		
		RelationalOperator operator=constraint.getOperator();
		
		// Equality and difference accept operands of any sort, boolean and string included, since
		// mkEq takes any expression; ordering operators need arithmetic operands.
		if(operator==RelationalOperator.EQUAL||operator==RelationalOperator.DIFFERENT){
			switch(operator.name()){
			case "DIFFERENT":
				return this.ctx.mkNot(this.ctx.mkEq(leftExp, rightExp));
			case "EQUAL":
				return this.ctx.mkEq(leftExp, rightExp);
			}
		}else{
			
			// A boolean or string operand fails these casts, and the constraint is refused.
			ArithExpr leftArithExpr=(ArithExpr)leftExp;
			ArithExpr rightArithExpr=(ArithExpr)rightExp;
			
			switch(operator.name()){
			case "GREATEREQ":
				return this.ctx.mkGe(leftArithExpr, rightArithExpr);
			case "GREATER":
				return this.ctx.mkGt(leftArithExpr, rightArithExpr);
			case "LESSEQ":
				return this.ctx.mkLe(leftArithExpr, rightArithExpr);
			case "LESS":
				return this.ctx.mkLt(leftArithExpr, rightArithExpr);
			}
		
		}
		// Operators not matched in either switch return null.
		return null;
	}

	@Override
	public IProxyOperation<? extends ModelObserver<CSPModel>, CSPModel> getProxy(Class<? extends IModelOperation<CSPModel>> operationClass) {
		return null;
	}
	
}
