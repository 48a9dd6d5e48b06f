/*
 * Base constraint that carries only its kind; it is not abstract, so it can be used on its own
 * with just a type.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public class ConstraintDto {

	private ConstraintType type;

	public ConstraintType getType() {
		return type;
	}

	public void setType(ConstraintType type) {
		this.type = type;
	}

}
