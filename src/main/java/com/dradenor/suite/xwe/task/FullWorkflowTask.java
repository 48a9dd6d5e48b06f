/*
 * Combines the openable task's form bean and object lookup with its own copies of completion data,
 * deadline, responsibility lists and a system flag. It needs these copies because it extends
 * OpenableWorkflowTask rather than the deadline or executed task classes. All values are plain
 * fields, and setters store the references they receive. Getters return those same references, so
 * callers share the same collections.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IFullWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.Collection;
import java.util.Date;

public class FullWorkflowTask extends OpenableWorkflowTask implements
		IFullWorkflowTask {

/***** workflow executed task attributes ***************************************/

	private int duration;
	private Account endedBy;
	private String taskComment;
	private Date endedDate;
	/**
	 * Returned as-is by getResponsibleList() and null until setResponsibleList is called; no
	 * merging with candidate roles happens in this class.
	 */
	private Collection<Account> responsibleList;
	private Collection<AccountGroup> responsibleGroupList;
	/**
	 * Declared here rather than inherited, because this class does not descend from
	 * DeadlineWorkflowTask.
	 */
	protected Date deadline;
	private boolean systemTask = false;

/***** workflow task getters ***************************************************/

	public int getDuration() {
		return duration;
	}


	public void setDuration(int duration) {
		this.duration = duration;
	}


	public Account getEndedBy() {
		return endedBy;
	}


	public void setEndedBy(Account endedBy) {
		this.endedBy = endedBy;
	}


	public Date getEndedDate() {
		return endedDate;
	}


	public void setEndedDate(Date endedDate) {
		this.endedDate = endedDate;
	}


	public String getTaskComment() {
		return taskComment;
	}


	public void setTaskComment(String taskComment) {
		this.taskComment = taskComment;
	}


	public Collection<Account> getResponsibleList() {
		return responsibleList;
	}


	public Collection<Account> getResponsibleList(IWorkflowObject object) {
		// Always throws, for any argument including null; the no-argument getter is the only way
		// to read the stored list.
		throw new UnsupportedOperationException(
				"getResponsibleList is not implemented for FullWorkflowTask");
	}


	public Collection<AccountGroup> getResponsibleGroupList() {
		return responsibleGroupList;
	}


	public Collection<AccountGroup> getResponsibleGroupList(IWorkflowObject object) {
		// Like the account variant it always throws, so group lookups must use
		// getResponsibleGroupList().
		throw new UnsupportedOperationException(
				"getResponsibleList is not implemented for FullWorkflowTask");
	}

	public void setResponsibleGroupList(Collection<AccountGroup> responsibleGroupList) {
		this.responsibleGroupList = responsibleGroupList;
			}


	public void setResponsibleList(Collection<Account> responsibleList) {
		this.responsibleList = responsibleList;
	}


	public Date getDeadline() {
		return deadline;
	}


	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}


	public boolean isSystemTask() {
		return systemTask;
	}


	public void setSystemTask(boolean systemTask) {
		this.systemTask = systemTask;
	}


}
