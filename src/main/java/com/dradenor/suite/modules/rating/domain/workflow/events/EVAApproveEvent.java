/*
 * Event that adds to EVAInquiryEvent the accounts asked to approve and the date by which they
 * should do so.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;
import java.util.List;

/**
 * Inquiry event addressed to the approvers of a rating, with the due date of their approval.
 */
public class EVAApproveEvent extends EVAInquiryEvent {

	/**
	 * Stored as passed, without a copy, and null until set.
	 */
	private List<Account> approvers;

	private Date dueDate;

	public List<Account> getApprovers() {
		return approvers;
	}

	public void setApprovers(List<Account> approvers) {
		this.approvers = approvers;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}
}
