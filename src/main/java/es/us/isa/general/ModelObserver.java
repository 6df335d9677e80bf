/*
 * Contract for a follower of a model: it takes events one at a time or in batches. It reports
 * solutions as maps from variable name to value text, and hands out proxies for model operations.
 */
package es.us.isa.general;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Observer of a model: it is handed each event of the model and answers queries on it.
 */
public interface ModelObserver<M> {

	void notifyEvent(ModelEvent<M> event);

	void notifyEvents(Collection<ModelEvent<M>> events);

	Map<String, String> getASolution();

	List<Map<String, String>> getAllSolutions();

	Map<String, String> getRandomSolution();

	Map<String, String> getRandomNotValidSolution();

	IProxyOperation<? extends ModelObserver<M>, M> getProxy(Class<? extends IModelOperation<M>> operationClass);
}
