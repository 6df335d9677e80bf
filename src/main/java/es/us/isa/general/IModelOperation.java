package es.us.isa.general;

/**
 * An operation on a model.
 */
public interface IModelOperation<M> {
}
