/*
 * Describes one part of a complex question, with its own label, presentment, trailing text,
 * constraint and answer-count limits, mirroring many of the question fields.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

public class ConstituentDto {

	private Long constituentId;

	private MLStringDto name;

	/**
	 * The mandatory flag and the multiple-answers flag are primitives, so they default to false
	 * and can never be null, unlike the Boolean fields on AbstractQuestionDto; the answer counts
	 * stay boxed and may be null.
	 */
	private boolean mandatory;

	private PresentmentDto presentment;

	private MLStringDto textAfterQuestion;

	/**
	 * Declared as the base ConstraintDto, so any constraint subclass can be stored here, including
	 * another ComplexConstraintDto.
	 */
	private ConstraintDto constraint;

	private boolean isAllowMultipleAnswers;

	private Integer minNumberOfAnswers;

	private Integer maxNumberOfAnswers;

	public Long getConstituentId() {
		return constituentId;
	}

	public void setConstituentId(Long constituentId) {
		this.constituentId = constituentId;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public MLStringDto getName() {
		return name;
	}

	public void setName(MLStringDto name) {
		this.name = name;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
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

	public ConstraintDto getConstraint() {
		return constraint;
	}

	public void setConstraint(ConstraintDto constraint) {
		this.constraint = constraint;
	}

	/**
	 * The accessors use the prefix get and the name allowMultipleAnswers, so JavaBeans-style tools
	 * derive the property allowMultipleAnswers rather than the field name isAllowMultipleAnswers.
	 */
	public boolean getAllowMultipleAnswers() {
		return isAllowMultipleAnswers;
	}

	public void setAllowMultipleAnswers(boolean isAllowMultipleAnswers) {
		this.isAllowMultipleAnswers = isAllowMultipleAnswers;
	}

	public Integer getMinNumberOfAnswers() {
		return minNumberOfAnswers;
	}

	public void setMinNumberOfAnswers(Integer minNumberOfAnswers) {
		this.minNumberOfAnswers = minNumberOfAnswers;
	}

	public Integer getMaxNumberOfAnswers() {
		return maxNumberOfAnswers;
	}

	public void setMaxNumberOfAnswers(Integer maxNumberOfAnswers) {
		this.maxNumberOfAnswers = maxNumberOfAnswers;
	}

}
