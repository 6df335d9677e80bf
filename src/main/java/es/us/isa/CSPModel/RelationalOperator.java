/*
 * Lists the six comparisons a RelationalConstraint can make.
 */
package es.us.isa.CSPModel;

public enum RelationalOperator {
	EQUAL, DIFFERENT, GREATER, GREATEREQ, LESS, LESSEQ
}
