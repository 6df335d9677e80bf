/*
 * Base of all domains; each subclass constructor passes up whether the domain is infinite, and the
 * flag never changes afterwards.
 */
package es.us.isa.CSPModel;

/**
 * The values a variable may take; an infinite domain has no limits or listed values.
 */
public abstract class Domain {

	private Boolean infiniteDomain;

	protected Domain(Boolean infiniteDomain){
		this.infiniteDomain=infiniteDomain;
	}

	public Boolean getInfiniteDomain() {
		return this.infiniteDomain;
	}
}
