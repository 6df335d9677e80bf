package es.us.isa.general;

/**
 * An event that a model hands its observers.
 */
public interface ModelEvent<M> {
}
