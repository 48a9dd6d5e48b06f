/*
 * Adds a formula string to the criterion type dto; it is stored and returned unchanged, with no
 * parsing or checking here.
 */
package com.dradenor.suite.modules.data.cla.dto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Calculated variant of a criterion type; the formula refers to other criteria by their exported
 * codes.
 */
@XmlRootElement(name = "calculatedType")
public class ClaCalculatedTypeDto extends ClaCriterionTypeDto {

	private String formula;

	public String getFormula() {
		return this.formula;
	}

	public void setFormula(final String formula) {
		this.formula = formula;
	}

}
