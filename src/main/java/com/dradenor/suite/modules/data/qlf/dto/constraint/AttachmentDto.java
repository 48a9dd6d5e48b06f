/*
 * Adds to the answer constraint dto a logic expression string, a multi-line flag and optional
 * length bounds.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Attachment constraint; null lengths mean no bound is set.
 */
@XmlRootElement(name = "attachmentConstraint")
public class AttachmentDto extends AnswerConstraintDto {

	private String logicExpression;

	/**
	 * Primitive, so it defaults to false.
	 */
	private boolean multiLineText;

	/**
	 * Integer objects rather than int so a missing bound can be null; nothing checks minLength
	 * against maxLength or against negative values.
	 */
	private Integer minLength;

	private Integer maxLength;

	public String getLogicExpression() {
		return logicExpression;
	}

	public void setLogicExpression(String logicExpression) {
		this.logicExpression = logicExpression;
	}

	public boolean isMultiLineText() {
		return multiLineText;
	}

	public void setMultiLineText(boolean multiLineText) {
		this.multiLineText = multiLineText;
	}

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

}
