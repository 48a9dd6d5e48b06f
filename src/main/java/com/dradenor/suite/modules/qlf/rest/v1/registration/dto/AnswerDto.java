/*
 * Transfer object with accessors only. Nothing here checks that questionId is present or that
 * exactly one value field is set. Included answers are AnswerDto objects too, so a multiple answer
 * nests further answers. The included list starts empty rather than null.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One answer of an answer sheet, found by its question (and constituent for complex questions);
 * only the value field of the answer's kind is set. A multiple answer carries its values in the
 * included answers, told apart by position.
 */
public class AnswerDto {

	private Long questionId;

	/**
	 * Left null when the question is not complex.
	 */
	private Long constituentId;

	/**
	 * Tells the included answers of a multiple answer apart.
	 */
	private Long position;

	/**
	 * Boxed, so null means the visibility was not given.
	 */
	private Boolean questionVisible;

	private String textValue;

	private BigDecimal numberValue;

	private Date dateValue;

	/**
	 * A Long, the same type as IPossibleAnswer's code.
	 */
	private Long possibleAnswerCode;

	/**
	 * Id of the chosen object for an entity question.
	 */
	private Long entityId;

	/**
	 * Set only for attachment answers.
	 */
	private AttachmentDto attachment;

	private List<AnswerDto> includedAnswers = new ArrayList<AnswerDto>();

	public Long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}

	public Long getConstituentId() {
		return constituentId;
	}

	public void setConstituentId(Long constituentId) {
		this.constituentId = constituentId;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public Boolean getQuestionVisible() {
		return questionVisible;
	}

	public void setQuestionVisible(Boolean questionVisible) {
		this.questionVisible = questionVisible;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public BigDecimal getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(BigDecimal numberValue) {
		this.numberValue = numberValue;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}

	public Long getPossibleAnswerCode() {
		return possibleAnswerCode;
	}

	public void setPossibleAnswerCode(Long possibleAnswerCode) {
		this.possibleAnswerCode = possibleAnswerCode;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public AttachmentDto getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentDto attachment) {
		this.attachment = attachment;
	}

	public List<AnswerDto> getIncludedAnswers() {
		return includedAnswers;
	}

	/**
	 * Replaces the list as given, which may also be null.
	 */
	public void setIncludedAnswers(List<AnswerDto> includedAnswers) {
		this.includedAnswers = includedAnswers;
	}

}
