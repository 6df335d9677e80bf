package es.us.isa.CSPModel;

/**
 * An expression of a constraint: a variable, a constant or an arithmetic expression.
 */
public interface IExpression {
}
