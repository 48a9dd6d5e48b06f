/*
 * Holds a flat copy of a Scores value (two knock-out flags, a points-equal-value flag and three
 * BigDecimal amounts) so it can be exported with a text, number or possible-answer constraint;
 * CriterionConverter.createScoresDto fills every field.
 */
package com.dradenor.suite.modules.data.rating.dto.constraint;

import java.math.BigDecimal;

/**
 * DTO for {@link Scores}.
 *
 */
public class ScoresDto {

	/**
	 * The boolean flags default to false and the BigDecimal amounts stay null until set.
	 */
	private boolean KOIfFilled;
	private boolean KOIfEmpty;
	private boolean pointsEqualValue;
	private BigDecimal pointsIfFilled;
	private BigDecimal pointsIfEmpty;
	private BigDecimal bonusMalus;

	public boolean getKOIfFilled() {
		return KOIfFilled;
	}

	/**
	 * The parameter name differs from the field only by case, so the assignment needs no this
	 * prefix.
	 */
	public void setKOIfFilled(boolean kOIfFilled) {
		KOIfFilled = kOIfFilled;
	}

	public boolean getKOIfEmpty() {
		return KOIfEmpty;
	}

	public void setKOIfEmpty(boolean kOIfEmpty) {
		KOIfEmpty = kOIfEmpty;
	}

	public boolean getPointsEqualValue() {
		return pointsEqualValue;
	}

	public void setPointsEqualValue(boolean pointsEqualValue) {
		this.pointsEqualValue = pointsEqualValue;
	}

	public BigDecimal getPointsIfFilled() {
		return pointsIfFilled;
	}

	public void setPointsIfFilled(BigDecimal pointsIfFilled) {
		this.pointsIfFilled = pointsIfFilled;
	}

	public BigDecimal getPointsIfEmpty() {
		return pointsIfEmpty;
	}

	public void setPointsIfEmpty(BigDecimal pointsIfEmpty) {
		this.pointsIfEmpty = pointsIfEmpty;
	}

	public BigDecimal getBonusMalus() {
		return bonusMalus;
	}

	public void setBonusMalus(BigDecimal bonusMalus) {
		this.bonusMalus = bonusMalus;
	}

}
