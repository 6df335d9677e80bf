/*
 * Event a model sends its observers when a variable is added, carrying that variable for them to
 * read.
 */
package es.us.isa.CSPModel.events;

import es.us.isa.CSPModel.CSPModel;
import es.us.isa.CSPModel.Variable;
import es.us.isa.general.ModelEvent;

public class AddedVariableEvent implements ModelEvent<CSPModel> {

	private Variable variable;

	public AddedVariableEvent(Variable variable){
		this.variable=variable;
	}

	public Variable getVariable() {
		return this.variable;
	}
}
