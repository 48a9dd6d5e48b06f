/*
 * One answersheet row made of four typed cells: title, status, due date and responsible user, each
 * serialized as its own element. Every cell is created eagerly with its fixed column position (0,
 * 1, 2 and 3), so a new row has no null cells. The setters replace a whole cell object, not just
 * its text.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answersheet-table-row", namespace = "http://dradenor.com/suite/segments")
public class AnswersheetTableRow extends SegmentTableRow {

	 @XmlElement(name = "title")
	private AnswersheetTitle title = new AnswersheetTitle();

	@XmlElement(name = "status")
	private AnswersheetStatus status = new AnswersheetStatus();

	@XmlElement(name = "dueDate")
	private AnswersheetDueDate dueDate = new AnswersheetDueDate();

	/**
	 * The field is named responsibleUser, but it is serialized as a user element.
	 */
	@XmlElement(name = "user")
	private AnswersheetUser responsibleUser = new AnswersheetUser();

	public AnswersheetStatus getStatus() {
		return status;
	}

	public void setStatus(final AnswersheetStatus status) {
		this.status = status;
	}

	public AnswersheetDueDate getDueDate() {
		return dueDate;
	}

	public void setDueDate(final AnswersheetDueDate dueDate) {
		this.dueDate = dueDate;
	}

	public AnswersheetUser getResponsibleUser() {
		return responsibleUser;
	}

	public void setResponsibleUser(final AnswersheetUser responsibleUser) {
		this.responsibleUser = responsibleUser;
	}

	public AnswersheetTitle getTitle() {
		return title;
	}

	public void setTitle(final AnswersheetTitle title) {
		this.title = title;
	}


}
