/*
 * A named variable with its domain; it also serves as an expression inside constraints.
 */
package es.us.isa.CSPModel;

public class Variable implements IExpression {

	private String name;
	private Domain domain;

	public Variable(String name, Domain domain){
		this.name=name;
		this.domain=domain;
	}

	public String getName() {
		return this.name;
	}

	public Domain getDomain() {
		return this.domain;
	}
}
