/*
 * The domain of a boolean variable, always reported as not infinite.
 */
package es.us.isa.CSPModel;

public class BooleanDomain extends Domain {

	public BooleanDomain(){
		super(false);
	}
}
