/*
 * new IntegerDomain() picks the no-argument constructor, so an infinite domain leaves values null
 * rather than an empty array.
 */
package es.us.isa.CSPModel;

/**
 * The listed integer values.
 */
public class IntegerDomain extends Domain {

	private Integer[] values;

	public IntegerDomain(){
		super(true);
	}

	public IntegerDomain(Integer... values){
		super(false);
		this.values=values;
	}

	public Integer[] getValues() {
		return this.values;
	}
}
