/*
 * Contract for a node in a weight calculation: it exposes its question reference and its raw
 * weight, and it accepts its computed absolute weight.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder.dto;

import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;

import java.math.BigDecimal;

public interface CriterionNodeWeightAware {
	
	public StiQuestionReference getStiQuestionReference();
	
	public BigDecimal getQuestionReferenceWeight();
	
	public BigDecimal getAbsoluteWeight();
	
	public void setAbsoluteWeight(BigDecimal absolute);

}
