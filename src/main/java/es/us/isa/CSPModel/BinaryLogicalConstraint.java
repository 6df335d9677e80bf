/*
 * Joins two constraints with a logical operator into one constraint. Both sides are Constraints,
 * so these nest into trees, and each side keeps its own negated flag.
 */
package es.us.isa.CSPModel;

public class BinaryLogicalConstraint extends Constraint {

	private Constraint leftConstraint;
	private BinaryLogicalOperator operator;
	private Constraint rightConstraint;

	public BinaryLogicalConstraint(Constraint leftConstraint, BinaryLogicalOperator operator, Constraint rightConstraint){
		this.leftConstraint=leftConstraint;
		this.operator=operator;
		this.rightConstraint=rightConstraint;
	}

	public Constraint getLeftConstraint() {
		return this.leftConstraint;
	}

	public BinaryLogicalOperator getOperator() {
		return this.operator;
	}

	public Constraint getRightConstraint() {
		return this.rightConstraint;
	}
}
