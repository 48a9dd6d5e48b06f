/*
 * Places one criterion in a criteria set or chapter: the criterion's code, its position and
 * weight, whether N/A is allowed at this spot, and the multiple-choice presentation, all copied by
 * CriteriaSetConverter from a CriterionReference.
 */
package com.dradenor.suite.modules.data.rating.dto.reference;

import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO for a criteria set's <tt>CriterionReference</tt>.
 * <br>
 * @see MultipleChoicePresentation
 * 
 * @see ChapterReferenceDto
 * 
 *
 */
@XmlRootElement(name = "criterionReference")
public class CriterionReferenceDto {

	private String criterionCode;
	private Long position;
	/**
	 * Per-reference N/A flag, separate from the criterion's own allowNA that CriterionConverter
	 * exports.
	 */
	private boolean allowNA;
	private BigDecimal weight;
	/**
	 * Domain value stored directly, not converted into a DTO.
	 */
	private MultipleChoicePresentation presentation;

	public String getCriterionCode() {
		return criterionCode;
	}

	public void setCriterionCode(String criterionCode) {
		this.criterionCode = criterionCode;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public boolean getAllowNA() {
		return allowNA;
	}

	public void setAllowNA(boolean allowNA) {
		this.allowNA = allowNA;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public MultipleChoicePresentation getPresentation() {
		return presentation;
	}

	public void setPresentation(MultipleChoicePresentation presentation) {
		this.presentation = presentation;
	}
}
