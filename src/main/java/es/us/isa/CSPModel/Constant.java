/*
 * Wraps a literal value of any type as an expression.
 */
package es.us.isa.CSPModel;

public class Constant<T> implements IExpression {

	private T value;

	public Constant(T value){
		this.value=value;
	}

	public T getValue() {
		return this.value;
	}
}
