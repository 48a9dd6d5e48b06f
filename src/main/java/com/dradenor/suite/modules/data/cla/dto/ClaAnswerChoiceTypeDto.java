/*
 * Carries the export form of an answer-choice criterion type. The comment options and fractional
 * digits come from the parent class, and this subclass adds the answer steps, the default step
 * code and the overwrite settings. ClaCriterionTypeConverter fills it from a choice domain type.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.cla.domain.criterion.ClaCommentOptions;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "answerChoiceType")
public class ClaAnswerChoiceTypeDto extends ClaCriterionTypeDto {

	private boolean allowOverwrite;

	private List<ClaAnswerStepDto> answerSteps;

	/**
	 * Holds only the default step's code, not the step itself, and stays null when the domain type
	 * has no default step.
	 */
	private Long defaultStepCode;

	private ClaCommentOptions reasonForOverwrite;

	public boolean isAllowOverwrite() {
		return this.allowOverwrite;
	}

	public void setAllowOverwrite(final boolean allowOverwrite) {
		this.allowOverwrite = allowOverwrite;
	}

	/**
	 * Writes the steps inside one wrapper element, one answerStep child per step. The converter
	 * passes null rather than an empty list, so a type without steps writes no wrapper.
	 */
	@XmlElementWrapper
	@XmlElement(name = "answerStep")
	public List<ClaAnswerStepDto> getAnswerSteps() {
		return this.answerSteps;
	}

	public void setAnswerSteps(final List<ClaAnswerStepDto> answerSteps) {
		this.answerSteps = answerSteps;
	}

	public Long getDefaultStepCode() {
		return this.defaultStepCode;
	}

	public void setDefaultStepCode(final Long defaultStepCode) {
		this.defaultStepCode = defaultStepCode;
	}

	public ClaCommentOptions getReasonForOverwrite() {
		return this.reasonForOverwrite;
	}

	public void setReasonForOverwrite(final ClaCommentOptions reasonForOverwrite) {
		this.reasonForOverwrite = reasonForOverwrite;
	}

}
