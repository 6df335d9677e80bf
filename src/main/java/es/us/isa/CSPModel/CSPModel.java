/*
 * Builds a constraint model without storing it: adding a variable or constraint only wraps it in
 * an event and passes it to each observer, in registration order. An observer registered later
 * never sees earlier additions, so observers must be registered before anything is added.
 */
package es.us.isa.CSPModel;

import es.us.isa.CSPModel.events.AddedConstraintEvent;
import es.us.isa.CSPModel.events.AddedVariableEvent;
import es.us.isa.general.ModelEvent;
import es.us.isa.general.ModelObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A constraint-satisfaction model: each added variable or constraint is handed to every
 * registered observer as an event.
 */
public class CSPModel {

	private List<ModelObserver<CSPModel>> observers=new ArrayList<ModelObserver<CSPModel>>();

	public void addObserver(ModelObserver<CSPModel> observer){
		this.observers.add(observer);
	}

	public void addVariable(Variable variable){
		this.notifyObservers(new AddedVariableEvent(variable));
	}

	public void addConstraint(Constraint constraint){
		this.notifyObservers(new AddedConstraintEvent(constraint));
	}

	private void notifyObservers(ModelEvent<CSPModel> event){
		for(ModelObserver<CSPModel> observer:this.observers){
			// An exception thrown by one observer reaches the caller and skips the observers after
			// it.
			observer.notifyEvent(event);
		}
	}
}
