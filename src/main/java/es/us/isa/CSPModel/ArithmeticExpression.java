/*
 * Holds one binary arithmetic step: a left expression, an operator and a right expression. Both
 * sides are IExpressions, so these nest into larger terms.
 */
package es.us.isa.CSPModel;

public class ArithmeticExpression implements IExpression {

	private IExpression left;
	private ArithmeticOperator op;
	private IExpression right;

	public ArithmeticExpression(IExpression left, ArithmeticOperator op, IExpression right){
		this.left=left;
		this.op=op;
		this.right=right;
	}

	public IExpression getLeft() {
		return this.left;
	}

	public ArithmeticOperator getOp() {
		return this.op;
	}

	public IExpression getRight() {
		return this.right;
	}
}
