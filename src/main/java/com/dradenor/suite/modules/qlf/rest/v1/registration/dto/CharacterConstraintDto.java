/*
 * Text constraint sent to clients, adding length bounds, a regular expression and an optional
 * content restriction to ConstraintDto. Accessors only; nothing here checks the expression or that
 * min is at most max.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

/**
 * Constraint for text answers: length bounds, a regular expression and an optional restriction of
 * the content to the answer of another question.
 */
public class CharacterConstraintDto extends ConstraintDto {

	/**
	 * Boxed, so null means no lower bound was given.
	 */
	private Integer minLength;

	/**
	 * Boxed, so null means no upper bound was given.
	 */
	private Integer maxLength;

	private String regularExpression;

	/**
	 * Null when the content is not restricted.
	 */
	private ContentRestrictionDto contentRestriction;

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

	public String getRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	public ContentRestrictionDto getContentRestriction() {
		return contentRestriction;
	}

	public void setContentRestriction(ContentRestrictionDto contentRestriction) {
		this.contentRestriction = contentRestriction;
	}

}
