/*
 * Real range with Double limits. Without arguments the domain is infinite and both limits stay
 * null; with them it is finite.
 */
package es.us.isa.CSPModel;

/**
 * Reals from lowerLimit to upperLimit, both included.
 */
public class RealDomain extends Domain {

	private Double lowerLimit;
	private Double upperLimit;

	public RealDomain(){
		super(true);
	}

	public RealDomain(Double lowerLimit, Double upperLimit){
		super(false);
		this.lowerLimit=lowerLimit;
		this.upperLimit=upperLimit;
	}

	public Double getLowerLimit() {
		return this.lowerLimit;
	}

	public Double getUpperLimit() {
		return this.upperLimit;
	}
}
