/*
 * Toolbar button with the SUSPEND_CLOSE icon that also declares IInvalidatableAction; it adds no
 * members beyond its single constructor, which always passes an access-restriction flag.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.wicket.utils.validators.base.IInvalidatableAction;

/**
 * Toolbar button for suspending and closing tasks
 */
public class SuspendAndCloseToolbarButton extends AbstractToolbarButton implements IInvalidatableAction {


	public SuspendAndCloseToolbarButton(String title, ICommand onClickCommand, boolean accessRestrictionEnabled) {
		super(title, IToolbarButton.ToolbarIcon.SUSPEND_CLOSE, onClickCommand, accessRestrictionEnabled);
	}
}
