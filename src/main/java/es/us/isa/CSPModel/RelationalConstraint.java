/*
 * Compares two expressions with a relational operator. For x + y = 4, the left side is an
 * ArithmeticExpression and the right side a Constant. This is the leaf from which logical
 * constraints are built.
 */
package es.us.isa.CSPModel;

public class RelationalConstraint extends Constraint {

	private IExpression leftExpression;
	private RelationalOperator operator;
	private IExpression rightExpression;

	public RelationalConstraint(IExpression leftExpression, RelationalOperator operator, IExpression rightExpression){
		this.leftExpression=leftExpression;
		this.operator=operator;
		this.rightExpression=rightExpression;
	}

	public IExpression getLeftExpression() {
		return this.leftExpression;
	}

	public RelationalOperator getOperator() {
		return this.operator;
	}

	public IExpression getRightExpression() {
		return this.rightExpression;
	}
}
