/*
 * Carries one chapter's outcome as JAXB-mapped data: its code, title, weight, numeric score, a
 * textual presentation score with its details, and a not-applicable flag. EVAEvaluation holds a
 * list of these under its chapters wrapper.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-chapter-result", namespace = "http://vendor.example/suite/restws")
public class EVAChapterResult extends EntityRestObject {

	/**
	 * Every reference-typed field here is nillable, so a null value is written as an empty element
	 * marked xsi:nil rather than being left out.
	 */
	@XmlElement(nillable = true)
	private String slmCode;
	@XmlElement(nillable = true)
	private String title;
	@XmlElement(nillable = true)
    private BigDecimal weight;	
	@XmlElement(nillable = true)
    private BigDecimal score;	
	@XmlElement(nillable = true)
	private String presentationScore;
	@XmlElement(nillable = true)
	private EvaPresentationScoreDetails presentationScoreDetails;
	/**
	 * As a primitive, na can never be null, so nillable has no effect on it: it is always written
	 * and reads false when never set.
	 */
	@XmlElement(nillable = true)
    private boolean na;

	public String getSlmCode() {
		return slmCode;
	}

	public void setSlmCode(String slmCode) {
		this.slmCode = slmCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getNa() {
		return na;
	}

	public void setNa(boolean na) {
		this.na = na;
	}

	public String getPresentationScore() {
		return presentationScore;
	}

	public void setPresentationScore(String presentationScore) {
		this.presentationScore = presentationScore;
	}

	public EvaPresentationScoreDetails getPresentationScoreDetails() {
		return presentationScoreDetails;
	}

	public void setPresentationScoreDetails(EvaPresentationScoreDetails presentationScoreDetails) {
		this.presentationScoreDetails = presentationScoreDetails;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}
	
	
}
