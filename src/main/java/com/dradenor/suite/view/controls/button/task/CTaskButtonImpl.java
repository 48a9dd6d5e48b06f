/*
 * Button whose generic model type is fixed to ITaskButton. It supplies the task-button Dojo type
 * name and defaults the wicket id to "control".
 */
package com.dradenor.suite.view.controls.button.task;

import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.model.controls.button.task.ITaskButton;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CTaskButtonImpl extends CButtonImpl<ITaskButton> {

	public CTaskButtonImpl(String wicketId) {
		super(wicketId, DojoType.TASK_BUTTON.getName());
	}

	public CTaskButtonImpl() {
		this("control");
	}

}
