/*
 * Declares what the process needs from each task controller: the task name used as lookup key, its
 * description and event names, create and abort with IfNotExists and IfExists variants, and finish
 * and cancel hooks.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Set;

public interface TaskController {

	public String getTaskName();

	public Set<String> getEventNames();

	public XWETask getTaskDescription();

	public void create(XWEProcessInstance processInstance);
	
	public void createIfNotExists(XWEProcessInstance processInstance);

	public void abort(XWEProcessInstance processInstance);
	
	public void abortIfExists(XWEProcessInstance processInstance);

	public void onFinishTask(XWETaskInstance taskInstance);

	public void onCancelTask(XWETaskInstance taskInstance);
}
