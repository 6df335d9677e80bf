/*
 * The no-argument constructor leaves the set null and marks the domain infinite; the other
 * constructor lists the allowed strings.
 */
package es.us.isa.CSPModel;

import java.util.Set;

/**
 * The listed string values.
 */
public class StringDomain extends Domain {

	private Set<String> values;

	public StringDomain(){
		super(true);
	}

	public StringDomain(Set<String> values){
		super(false);
		this.values=values;
	}

	public Set<String> getValues() {
		return this.values;
	}
}
