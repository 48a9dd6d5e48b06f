/*
 * Exports the settings of a free-text answer constraint as an XML textConstraint element: length
 * bounds, single- or multi-line input, a logic expression string and the text's scoring, which
 * CriterionConverter.createTextDto copies from a RatingText.
 */
package com.dradenor.suite.modules.data.rating.dto.constraint;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO for a {@link RatingText}.
 *
 */
@XmlRootElement(name = "textConstraint")
public class TextDto extends AnswerConstraintDto {

	/**
	 * The boxed bounds may be null, unlike multiLineText, which defaults to false.
	 */
	private Integer minLength;
	private Integer maxLength;
	private boolean multiLineText;
	private String logicExpression;
	private ScoresDto scores;

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public boolean getMultiLineText() {
		return multiLineText;
	}

	public void setMultiLineText(boolean multiLineText) {
		this.multiLineText = multiLineText;
	}

	public String getLogicExpression() {
		return logicExpression;
	}

	public ScoresDto getScores() {
		return scores;
	}

	public void setScores(ScoresDto scores) {
		this.scores = scores;
	}

	public void setLogicExpression(String logicExpression) {
		this.logicExpression = logicExpression;
	}

}
