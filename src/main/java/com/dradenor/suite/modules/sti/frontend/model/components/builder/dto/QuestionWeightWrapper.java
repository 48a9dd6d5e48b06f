/*
 * Wraps one question reference together with the answer given to it, so the reference weight
 * counts only when the question was answered and the answer is applicable. ScorecardWeightWrappper
 * builds these wrappers, sums getQuestionReferenceWeight into a total and writes each node's share
 * back through setAbsoluteWeight.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder.dto;

import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.services.StiService;

import java.math.BigDecimal;

public class QuestionWeightWrapper implements CriterionNodeWeightAware {
	
	private StiQuestionReference stiQuestionReference;
	
	/**
	 * Null until setStiAbstractAnswer is called, and while it is null the node contributes
	 * StiService.ZERO.
	 */
	private StiAbstractAnswer stiAbstractAnswer;
	
	private BigDecimal absoluteWeight;
	
	@Override
	public StiQuestionReference getStiQuestionReference() {
		return stiQuestionReference;
	}

	public void setStiQuestionReference(StiQuestionReference stiQuestionReference) {
		this.stiQuestionReference = stiQuestionReference;
	}
	
	public void setStiAbstractAnswer(StiAbstractAnswer stiAbstractAnswer) {
		this.stiAbstractAnswer = stiAbstractAnswer;
	}
	
	@Override
	public BigDecimal getQuestionReferenceWeight() {
		// An unanswered or not-applicable question yields StiService.ZERO here, so it drops out of
		// the scorecard total and also gets a zero share.
		if (isCalucatingNode()){
			return stiQuestionReference.getWeight();
		}
		return StiService.ZERO;
	}
	
	@Override
	public BigDecimal getAbsoluteWeight() {
		return absoluteWeight;
	}
	
	@Override
	public void setAbsoluteWeight(BigDecimal absoluteWeight) {
		this.absoluteWeight = absoluteWeight;
	}
	
	/**
	 * A node counts towards the weight only if it has an answer that is not "not applicable".
	 */
	public boolean isCalucatingNode() {
		if (stiAbstractAnswer != null){
			if (stiAbstractAnswer.isAnsweredNotApplicable()){
				return false;
			}
			return true;
		}
		return false;
	}

}
