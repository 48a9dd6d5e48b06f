/*
 * Describes a rating number constraint for XML: decimals, optional BigDecimal bounds and the
 * scores tied to values, held in a ScoresDto.
 */
package com.dradenor.suite.modules.data.rating.dto.constraint;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO for a {@link com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber}.
 */
@XmlRootElement(name = "numberConstraint")
public class NumberDto extends AnswerConstraintDto {

	private Integer decimals;
	private BigDecimal minValue;
	private BigDecimal maxValue;
	/**
	 * Null until set; the scores are held as given, and nothing here checks them against the
	 * bounds or the decimals.
	 */
	private ScoresDto scores;

	public Integer getDecimals() {
		return decimals;
	}

	public void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}

	public BigDecimal getMinValue() {
		return minValue;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public BigDecimal getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	public ScoresDto getScores() {
		return scores;
	}

	public void setScores(ScoresDto scores) {
		this.scores = scores;
	}
}
