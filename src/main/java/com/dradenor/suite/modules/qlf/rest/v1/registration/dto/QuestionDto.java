/*
 * Plain question in a chapter, adding one constraint, a presentment, text shown after the
 * question, and roll-over settings to the shared question fields.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

public class QuestionDto extends AbstractQuestionDto {

	/**
	 * Typed as the base ConstraintDto, so any subclass fits here.
	 */
	private ConstraintDto constraint;

	private PresentmentDto presentment;

	private MLStringDto textAfterQuestion;

	/**
	 * useRollOver and rollOverOptions are independent fields: options may be present while the
	 * flag is false or null, so read both.
	 */
	private Boolean useRollOver;

	private RollOverOptionsDto rollOverOptions;

	public ConstraintDto getConstraint() {
		return constraint;
	}

	public void setConstraint(ConstraintDto constraint) {
		this.constraint = constraint;
	}

	public PresentmentDto getPresentment() {
		return presentment;
	}

	public void setPresentment(PresentmentDto presentment) {
		this.presentment = presentment;
	}

	public MLStringDto getTextAfterQuestion() {
		return textAfterQuestion;
	}

	public void setTextAfterQuestion(MLStringDto textAfterQuestion) {
		this.textAfterQuestion = textAfterQuestion;
	}

	public RollOverOptionsDto getRollOverOptions() {
		return rollOverOptions;
	}

	public void setRollOverOptions(RollOverOptionsDto rollOverOptions) {
		this.rollOverOptions = rollOverOptions;
	}

	public Boolean getUseRollOver() {
		return useRollOver;
	}

	public void setUseRollOver(Boolean useRollOver) {
		this.useRollOver = useRollOver;
	}

}
