/*
 * Mutable holder that pairs one scorecard criterion with its answer and its answer constraint. The
 * generics SC and A let callers get the concrete constraint and answer classes back without casts.
 * It also carries the headline and question reference the criterion sits under, a mandatory flag,
 * an absolute weight and a score. Every member is a plain getter or setter, and nothing here
 * checks or derives a value.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder.dto;

import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;

import java.math.BigDecimal;

public class CriterionAnswerDto<SC extends StiAnswerConstraint,A extends StiAbstractAnswer>{
	
	private StiHeadline stiHeadline;
	
	private StiCriterion question;
	
	private A answer;
	
	private SC answerConstraint;
	
	private StiQuestionReference stiQuestionReference;
	
	/**
	 * Primitive, so it reads false until setMandatory is called.
	 */
	private boolean mandatory;
	
	/**
	 * Both BigDecimal fields stay null until they are set, and no member of this class computes or
	 * rounds them.
	 */
	private BigDecimal absoluteWeight;
	
	private BigDecimal score;

	public StiQuestionReference getStiQuestionReference() {
		return stiQuestionReference;
	}

	public void setStiQuestionReference(StiQuestionReference stiQuestionReference) {
		this.stiQuestionReference = stiQuestionReference;
	}

	public StiCriterion getQuestion() {
		return question;
	}

	public void setQuestion(StiCriterion question) {
		this.question = question;
	}

	public A getAnswer() {
		return answer;
	}

	public void setAnswer(A answer) {
		this.answer = answer;
	}
	
	public BigDecimal getAbsoluteWeight() {
		return absoluteWeight;
	}

	public void setAbsoluteWeight(BigDecimal absoluteWeight) {
		this.absoluteWeight = absoluteWeight;
	}
	
	public BigDecimal getScore() {
		return score;
	}

	public SC getAnswerConstraint() {
		return answerConstraint;
	}

	public void setAnswerConstraint(SC answerConstraint) {
		this.answerConstraint = answerConstraint;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public StiHeadline getStiHeadline() {
		return stiHeadline;
	}

	public void setStiHeadline(StiHeadline stiHeadline) {
		this.stiHeadline = stiHeadline;
	}
	
	public boolean isMandatory() {
		return mandatory;
	}
	
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	
}
