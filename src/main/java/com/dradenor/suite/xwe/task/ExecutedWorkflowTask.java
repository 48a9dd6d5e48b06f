/*
 * Extends a deadline task with completion data: who ended it, when, a comment, a duration and a
 * system-task flag. Every value is stored exactly as set, with no check that it agrees with the
 * task state or the deadline.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

public class ExecutedWorkflowTask extends DeadlineWorkflowTask implements
		IExecutedWorkflowTask {

	/**
	 * No unit or range is enforced, so callers decide what the integer measures; it stays 0 until
	 * set.
	 */
	private int duration;
	/**
	 * Defaults to false, so a task counts as non-system until setSystemTask(true) is called.
	 */
	private boolean systemTask = false;

/***** workflow executed task attributes ***************************************/

	private Account endedBy;
	private String taskComment;
	private Date endedDate;

/***** workflow task setters ***************************************************/

	public void setDuration(int duration) {
		this.duration = duration;
	}


	public void setEndedBy(Account endedBy) {
		this.endedBy = endedBy;
	}


	public void setTaskComment(String taskComment) {
		this.taskComment = taskComment;
	}


	public void setEndedDate(Date endedDate) {
		this.endedDate = endedDate;
	}

/***** workflow task getters ***************************************************/

	public int getDuration() {
		return duration;
	}


	public Account getEndedBy() {
		return endedBy;
	}


	public String getTaskComment() {
		return taskComment;
	}


	public Date getEndedDate() {
		return endedDate;
	}


	public boolean isSystemTask() {
		return systemTask;
	}


	public void setSystemTask(boolean systemTask) {
		this.systemTask = systemTask;
	}
}
