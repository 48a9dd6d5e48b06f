/*
 * Turns a scorecard's question weights into percentage shares, counting only questions that have
 * an applicable answer. The constructor runs init, which builds one QuestionWeightWrapper per
 * question reference and attaches the matching answer. It then runs calculate, which totals the
 * counted weights through initWeight and stores each wrapper's share as its absolute weight.
 * getQuestionReferenceWeight later looks that stored share up by reference.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder.dto;

import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.services.StiService;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ScorecardWeightWrappper {
	
	private Set<CriterionNodeWeightAware> questionWeightWrappers;
	
	private StiScorecard stiScorecard;
	
	private Collection<StiAbstractAnswer> stiAbstractAnswers;
	
	public ScorecardWeightWrappper(StiScorecard stiScorecard, Collection<StiAbstractAnswer> stiAbstractAnswers){
		this.stiScorecard = stiScorecard;
		this.stiAbstractAnswers = stiAbstractAnswers;
		// The order matters: calculate throws while the wrapper set is null, and only init creates
		// that set.
		init();
		calculate();
	}
	
	/**
	 * Sums the reference weights of all wrapped questions.
	 */
	public BigDecimal initWeight(){
		BigDecimal questionsSummWeight = StiService.ZERO;
		for (CriterionNodeWeightAware wrapper : questionWeightWrappers){
			questionsSummWeight = questionsSummWeight.add(wrapper.getQuestionReferenceWeight());
		}
		return questionsSummWeight;
	}
	
	private void init(){
		Set<StiQuestionReference> questionReferenceSet = stiScorecard.getQuestionReferences();
		questionWeightWrappers = new HashSet<>();
		for (StiQuestionReference qRef : questionReferenceSet){
			QuestionWeightWrapper wrapper = new QuestionWeightWrapper();
			wrapper.setStiQuestionReference(qRef);
			questionWeightWrappers.add(wrapper);
			// Answers are matched by question, and if several answers share a question, the last
			// one in iteration order is kept.
			for (StiAbstractAnswer abstractAnswer : stiAbstractAnswers){
				if (abstractAnswer.getQuestion().equals(qRef.getQuestion())){
					wrapper.setStiAbstractAnswer(abstractAnswer);
				}
			}
		}
	}

	public BigDecimal getQuestionReferenceWeight(StiQuestionReference questionReference){
		BigDecimal result = StiService.ZERO;
		for (CriterionNodeWeightAware wrapper : questionWeightWrappers){
			// Returns the computed absolute weight, not the raw reference weight, or
			// StiService.ZERO when no wrapper holds this reference.
			if (wrapper.getStiQuestionReference().equals(questionReference)){
				result = wrapper.getAbsoluteWeight();
				break;
			}
		}
		return result;
	}
	
	/**
	 * Sets each wrapper's absolute weight as its percentage share of the summed weights.
	 */
	public void calculate(){
		if (questionWeightWrappers == null){
			throw new RuntimeException("init method must be called before calculating");
		}
		BigDecimal summ = initWeight();
		for (CriterionNodeWeightAware wrapper : questionWeightWrappers){
			// When nothing is counted, the sum equals zero and every wrapper gets zero instead of
			// a division by zero.
			if (summ.compareTo(StiService.ZERO) != 0){
				// Example: counted weights 2 and 3 give a sum of 5, so the first wrapper gets 2/5
				// = 0.400000 at scale 6, which is then scaled by StiService.HUNDRED.
				BigDecimal weight = wrapper.getQuestionReferenceWeight().divide(summ, 6, NumberUtil.DEFAULT_ROUNDING_MODE);
				wrapper.setAbsoluteWeight(weight.multiply(StiService.HUNDRED));
			} else {
				wrapper.setAbsoluteWeight(StiService.ZERO);
			}
		}
	}

}
