/*
 * Carries a rating plus a sender, error message, reason and task comment, each filled in by
 * callers through setters, and exposes the rating both as the event's domain object and, by its
 * name, as additional info.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.WorkflowWithTaskEvent;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

/**
 * Base rating notification event. The rating must be set before getAdditionalInfo is called.
 */
public class EVAInquiryEvent extends WorkflowWithTaskEvent implements IEVAInquiryEvent{
	
	/**
	 * The fields have package access, so classes in this package can read or set them without the
	 * setters.
	 */
	Rating rating;	
	Account sender;
	String errorMessage;
	String reason;
	String taskComment;
	
	public void setRating(Rating rating) {
		this.rating = rating;
	}

	@Override
	public String getAdditionalInfo() {
		// Throws NullPointerException when no rating has been set.
		return rating.getName();
	}
	
	/**
	 * Returns null until setRating has been called.
	 */
	@Override
	public DomainObject getDomainObject() {
		return rating;
	}

	public Account getSender() {
		return sender;
	}

	public void setSender(Account sender) {
		this.sender = sender;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getTaskComment()
	{
		return taskComment;
	}
	
	public void setTaskComment(String comment)
	{
		this.taskComment = comment;
	}

	/**
	 * Gives the same module name as EVAApproveScheduledEvent.
	 */
	@Override
	public String getModuleName() {
		return "rating-module";
	}
	
}
