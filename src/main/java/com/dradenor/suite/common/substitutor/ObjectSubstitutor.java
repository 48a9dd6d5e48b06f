/*
 * Base for substitutors that fill a string from one held object, which subclasses read through
 * getSubstitutionalObject. The object can be supplied later through the no-argument constructor
 * and the chainable setter.
 */
package com.dradenor.suite.common.substitutor;

public abstract class ObjectSubstitutor extends BaseSubstitutor {

	private Object substitutionalObject;
	
	protected ObjectSubstitutor(final Object substitutionalObject) {
		
		setSubstitutionalObject(substitutionalObject);
	}

	protected ObjectSubstitutor() {
		
	}
	
	protected Object getSubstitutionalObject() {
		
		return substitutionalObject;
	}
	
	public ObjectSubstitutor setSubstitutionalObject(final Object substitutionalObject) {
		
		this.substitutionalObject = substitutionalObject;
		
		return this;
	}
}
