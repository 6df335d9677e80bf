package es.us.isa.general;

/**
 * An observer's proxy for an operation on a model.
 */
public interface IProxyOperation<O, M> {
}
