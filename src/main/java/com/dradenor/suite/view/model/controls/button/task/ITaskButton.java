/*
 * Marks buttons whose icon type is TaskIcon; it adds nothing beyond IButton.
 */
package com.dradenor.suite.view.model.controls.button.task;

import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.controls.button.base.IButton;

public interface ITaskButton extends IButton<TaskIcon> {
}
