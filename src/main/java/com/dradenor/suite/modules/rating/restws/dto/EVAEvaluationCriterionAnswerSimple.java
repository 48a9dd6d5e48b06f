/*
 * Carries the scored result of one criterion in compact form: a numeric score, a textual
 * presentation score with details, a weight, a bonusMalus amount and a ko flag.
 * EVAEvaluationAnswerDefinition embeds it as its answer.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-criterion-answer-simple", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationCriterionAnswerSimple extends EntityRestObject {

    /**
     * Numeric values use BigDecimal, so a value such as a weight of 0.25 travels without binary
     * rounding.
     */
    @XmlElement(nillable = true)
    private BigDecimal score;	
	/**
	 * presentationScore is a separate string from score, so the two are set independently and
	 * nothing here keeps them in line.
	 */
	@XmlElement(nillable = true)
	private String presentationScore;
	@XmlElement(nillable = true)
	private EvaPresentationScoreDetails presentationScoreDetails;
	@XmlElement(nillable = true)
    private BigDecimal weight;	
	@XmlElement(nillable = true)
    private BigDecimal bonusMalus;	
	/**
	 * ko is a Boolean, so null is a third state, written as a nil element and distinct from false.
	 */
	@XmlElement(nillable = true)
    private Boolean ko;	

	public String getPresentationScore() {
		return presentationScore;
	}

	public void setPresentationScore(String presentationScore) {
		this.presentationScore = presentationScore;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public EvaPresentationScoreDetails getPresentationScoreDetails() {
		return presentationScoreDetails;
	}

	public void setPresentationScoreDetails(EvaPresentationScoreDetails presentationScoreDetails) {
		this.presentationScoreDetails = presentationScoreDetails;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public BigDecimal getBonusMalus() {
		return bonusMalus;
	}

	public void setBonusMalus(BigDecimal bonusMalus) {
		this.bonusMalus = bonusMalus;
	}

	public Boolean getKo() {
		return ko;
	}

	public void setKo(Boolean ko) {
		this.ko = ko;
	}
}
