/*
 * Constraint for a complex question, made of constituents that each carry their own name,
 * presentment and nested constraint.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import java.util.ArrayList;
import java.util.List;

public class ComplexConstraintDto extends ConstraintDto {

	/**
	 * Starts empty, not null.
	 */
	private List<ConstituentDto> constituents = new ArrayList<>();

	public List<ConstituentDto> getConstituents() {
		return constituents;
	}

	public void setConstituents(List<ConstituentDto> constituents) {
		this.constituents = constituents;
	}

}
