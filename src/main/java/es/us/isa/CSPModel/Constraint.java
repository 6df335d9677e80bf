/*
 * Base of all constraints, carrying a negation flag that starts as false.
 */
package es.us.isa.CSPModel;

/**
 * A constraint of the model; a negated one must not hold.
 */
public abstract class Constraint {

	private Boolean negated=false;

	public Boolean getNegated() {
		return this.negated;
	}

	public void setNegated(Boolean negated) {
		this.negated=negated;
	}
}
