package com.dradenor.suite.modules.qlf.workflow.events;

import java.util.Date;

/**
 * Approve step transition event.
 */
public class QLFApproveStepAssessmentEvent extends QLFAssessmentEvent {

    /**
     * Time when the "Approve" step due date is expired.
     */
    private Date dueDate;

    /**
     * Task instance identifier.
     */
    private Long taskInstanceId;

    /**
     * @return time when the "Approve" step due date is expired.
     */
    public Date getDueDate() {
	// May be null; the substitutor passes it straight on as the approve task due date.
	return dueDate;
    }

    /**
     * Sets time when the "Approve" step due date is expired.
     *
     * @param dueDate
     *            Time when the "Approve" step due date is expired.
     */
    public void setDueDate(final Date dueDate) {
	this.dueDate = dueDate;
    }

    /**
     * @return task instance identifier.
     */
    public Long getTaskInstanceId() {
	return taskInstanceId;
    }

    /**
     * Sets task instance identifier.
     *
     * @param taskInstanceId
     *            task instance identifier.
     */
    public void setTaskInstanceId(final Long taskInstanceId) {
	// Stored here only; the substitutor shown does not read this identifier.
	this.taskInstanceId = taskInstanceId;
    }
}
