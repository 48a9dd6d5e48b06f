/*
 * Generic grid wrapper around a workflow task, exposing its name, process type, status, id and
 * deadline as column values. Labels are translated through WicketUtility. The id and the type both
 * come from the id/class pair of the task's business process instance.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IDeadlineWorkflowTask;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Date;

public class TaskWrapper<T extends IWorkflowTask> {

	private T workflowTask;

	public TaskWrapper(T workflowTask) {
		this.workflowTask = workflowTask;
	}

	public IdClassPair getWorkflowIdClassPair() {
		return workflowTask.getBusinessProcessInstance()
				.getWorkflowIdClassPair();
	}

	public T getWorkflowTask() {
		return workflowTask;
	}

	public String getTaskName() {
		return WicketUtility.getInstance().getTranslation(
				workflowTask.getTaskLabel());
	}

	/**
	 * The key is "typeOfXGO." followed by the fully qualified class name from the process's
	 * id/class pair.
	 */
	public String getTypeOfXGO() {
		return WicketUtility.getInstance().getTranslation(
				new StringBuilder("typeOfXGO.").append(
						getWorkflowIdClassPair().getClazz().getName())
						.toString());
	}

	public String getTaskStatus() {
		return workflowTask.getTaskState().toString();
	}

	public String getTaskInfo() {
		// Always throws, so this column works only in a subclass that overrides it.
		throw new InappropriateUsageException();
	}

	/**
	 * This is the id of the process object, not of the task.
	 */
	public String getId() {
		return getWorkflowIdClassPair().getId().toString();
	}

	public Object convertToRealValue(String propertyName, Object propertyValue) {
		// The base version always returns null.
		return null;
	}

	public Date getDeadline() {
		// Tasks that do not implement IDeadlineWorkflowTask have no deadline here.
		return (workflowTask instanceof IDeadlineWorkflowTask) ? ((IDeadlineWorkflowTask) workflowTask)
				.getDeadline() : null;
	}

	@Override
	public int hashCode() {
		// Starting at 1 and then multiplying makes the first step equal to the id hash, so the
		// result is id hash plus task-name hash. For example, 7 and 3 give 10.
		int result = 1;
		result *= getWorkflowIdClassPair().getId().hashCode();
		result += workflowTask.getTaskName().hashCode();
		return result;
	}
}
