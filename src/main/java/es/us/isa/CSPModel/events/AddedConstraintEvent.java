/*
 * Event a model sends its observers when a constraint is added, carrying that constraint for them
 * to read.
 */
package es.us.isa.CSPModel.events;

import es.us.isa.CSPModel.CSPModel;
import es.us.isa.CSPModel.Constraint;
import es.us.isa.general.ModelEvent;

public class AddedConstraintEvent implements ModelEvent<CSPModel> {

	private Constraint constraint;

	public AddedConstraintEvent(Constraint constraint){
		this.constraint=constraint;
	}

	public Constraint getConstraint() {
		return this.constraint;
	}
}
