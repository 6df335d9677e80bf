/*
 * Lists the six arithmetic operators an ArithmeticExpression can apply.
 */
package es.us.isa.CSPModel;

public enum ArithmeticOperator {
	PLUS, MINUS, MULTIPLY, DIVISION, MOD, POW
}
