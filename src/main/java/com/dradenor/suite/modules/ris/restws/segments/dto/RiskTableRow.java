/*
 * One row of the risk table, made up of four cell DTOs serialized as riskScore, riskScoreIcon,
 * impact and likelihood elements. The converters produce cells with string values that are placed
 * here through the setters. Each cell's constructor sets its own position index: risk score 1,
 * icon 2, impact 3, likelihood 4.
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "risk-table-row", namespace = "http://vendor.example/suite/segments")
public class RiskTableRow extends SegmentTableRow {

	@XmlElement(name = "riskScore")
	private RiskScoreCell riskScore;
	@XmlElement(name = "riskScoreIcon")
	private RiskScoreIconCell riskScoreIcon;
	@XmlElement(name = "impact")
	private ImpactCell impact;
	@XmlElement(name = "likelihood")
	private LikelihoodCell likelihood;
	
	/**
	 * Creates all four cells up front, so the getters on a new row return empty cells and not null
	 * until a setter replaces one, possibly with null.
	 */
	public RiskTableRow() {
		likelihood = new LikelihoodCell();
		impact = new ImpactCell();
		riskScore = new RiskScoreCell();
		riskScoreIcon = new RiskScoreIconCell();
	}

	public LikelihoodCell getLikelihood() {
		return likelihood;
	}

	public void setLikelihood(LikelihoodCell likelihood) {
		this.likelihood = likelihood;
	}

	public ImpactCell getImpact() {
		return impact;
	}

	public void setImpact(ImpactCell impact) {
		this.impact = impact;
	}

	public RiskScoreCell getRiskScore() {
		return riskScore;
	}

	public void setRiskScore(RiskScoreCell riskScore) {
		this.riskScore = riskScore;
	}

	public RiskScoreIconCell getRiskScoreIcon() {
		return riskScoreIcon;
	}

	public void setRiskScoreIcon(RiskScoreIconCell riskScoreIcon) {
		this.riskScoreIcon = riskScoreIcon;
	}

	
}
