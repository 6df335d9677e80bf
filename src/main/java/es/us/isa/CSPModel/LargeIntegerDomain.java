/*
 * Integer range held as Longs. The no-argument constructor makes an infinite domain whose limits
 * stay null, while the two-argument one makes a finite range.
 */
package es.us.isa.CSPModel;

/**
 * Integers from lowerLimit to upperLimit, both included.
 */
public class LargeIntegerDomain extends Domain {

	private Long lowerLimit;
	private Long upperLimit;

	public LargeIntegerDomain(){
		super(true);
	}

	public LargeIntegerDomain(Long lowerLimit, Long upperLimit){
		super(false);
		this.lowerLimit=lowerLimit;
		this.upperLimit=upperLimit;
	}

	public Long getLowerLimit() {
		return this.lowerLimit;
	}

	public Long getUpperLimit() {
		return this.upperLimit;
	}
}
