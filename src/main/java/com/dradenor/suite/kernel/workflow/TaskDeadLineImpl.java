/*
 * Mutable ITaskDeadLine that holds a task name and a deadline date.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;

public class TaskDeadLineImpl implements ITaskDeadLine {
	String taskName;
	Date deadLine;

	public TaskDeadLineImpl(String taskName, Date deadLine) {
		super();
		this.taskName = taskName;
		this.deadLine = deadLine;
	}

	@Override
	public String getTaskName() {
		return this.taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	@Override
	public Date getDeadLine() {
		// The getter passes the stored date through DateUtil.safeCopy, while the setter stores the
		// caller's Date reference directly.
		return DateUtil.safeCopy(deadLine);
	}

	@Override
	public void setDeadLine(Date deadLine) {
		this.deadLine = deadLine;
	}
}
