/*
 * Export form of a scorecard: its code, multi-language name, description and formula description,
 * the formula as raw text and the codes of its referenced criteria. ClaScorecardConverter fills
 * it.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "claScorecard")
public class ClaScorecardDto extends EntityDto {

	/**
	 * Keeps the codes in the scorecard's sorted reference order. The converter sets null instead
	 * of an empty list, so a scorecard without references writes no wrapper element.
	 */
	private List<String> criterionCodes;

	private MlStringDto description;

	/**
	 * Stored as plain text and not parsed in this class.
	 */
	private String formula;

	private MlStringDto formulaDescription;

	private MlStringDto name;

	@XmlElementWrapper
	@XmlElement(name = "criterionCode")
	public List<String> getCriterionCodes() {
		return this.criterionCodes;
	}

	public void setCriterionCodes(final List<String> criterionCodes) {
		this.criterionCodes = criterionCodes;
	}

	public MlStringDto getDescription() {
		return this.description;
	}

	public void setDescription(final MlStringDto description) {
		this.description = description;
	}

	public String getFormula() {
		return this.formula;
	}

	public void setFormula(final String formula) {
		this.formula = formula;
	}

	public MlStringDto getFormulaDescription() {
		return this.formulaDescription;
	}

	public void setFormulaDescription(final MlStringDto formulaDescription) {
		this.formulaDescription = formulaDescription;
	}

	public MlStringDto getName() {
		return this.name;
	}

	public void setName(final MlStringDto name) {
		this.name = name;
	}

}
