/*
 * Lists the four connectives that can join two constraints.
 */
package es.us.isa.CSPModel;

public enum BinaryLogicalOperator {
	AND, OR, IMPLIES, IFF
}
