/*
 * Describes one approval step of an evaluation template: title, type, precondition, a due period
 * and the approvers assigned to it. EVAEvaluationTemplate holds these in an ordered list, and each
 * step holds its own list of EVAEvaluationTemplateApprover entries.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-approval-step", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateApprovalStep extends AbstractRestObject {

	@XmlElement(nillable = true)
	private String title;

	/**
	 * Type and precondition are free text here; no values are checked or interpreted in this
	 * class.
	 */
	@XmlElement(nillable = true)
	private String type;

	@XmlElement(nillable = true)
	private String precondition;

	/**
	 * The due date is an EVAPeriodUnit, not a calendar date, so it is held as a period value
	 * rather than a fixed point in time.
	 */
	@XmlElement(nillable = true)
	private EVAPeriodUnit dueDate;

	/**
	 * Approvers are written as approver children inside a nillable approvers wrapper.
	 */
	@XmlElementWrapper(name = "approvers", nillable = true)
	@XmlElement(name = "approver")
	private List<EVAEvaluationTemplateApprover> approvers;

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrecondition() {
		return this.precondition;
	}

	public void setPrecondition(String precondition) {
		this.precondition = precondition;
	}

	public EVAPeriodUnit getDueDate() {
		return this.dueDate;
	}

	public void setDueDate(EVAPeriodUnit dueDate) {
		this.dueDate = dueDate;
	}

	public List<EVAEvaluationTemplateApprover> getApprovers() {
		return this.approvers;
	}

	public void setApprovers(List<EVAEvaluationTemplateApprover> approvers) {
		this.approvers = approvers;
	}

}
