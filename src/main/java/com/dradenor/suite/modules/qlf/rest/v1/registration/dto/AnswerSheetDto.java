/*
 * Transfer object for a whole self-registration. It names the template both by id and by code, and
 * the questionnaire by id. It carries the creation date and the answers. Accessors only; nothing
 * here checks which identifiers are filled.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The answers of a self-registration for the questionnaire of a registration template.
 */
public class AnswerSheetDto {

	private Long templateId;

	/**
	 * Both the id and the code are carried; nothing here checks that they match.
	 */
	private String templateCode;

	private Long questionnaireId;

	private Date creationDate;

	/**
	 * Starts empty rather than null; the setter may replace it with any list.
	 */
	private List<AnswerDto> answers = new ArrayList<AnswerDto>();

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public Long getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(Long questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public List<AnswerDto> getAnswers() {
		return answers;
	}

	public void setAnswers(List<AnswerDto> answers) {
		this.answers = answers;
	}

}
