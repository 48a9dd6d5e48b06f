/*
 * Pairs a task name with a deadline date that callers can replace.
 */
package com.dradenor.suite.kernel.workflow;

import java.util.Date;

public interface ITaskDeadLine {
	public String getTaskName();
	public Date getDeadLine();
	public void setDeadLine(Date date);
}
