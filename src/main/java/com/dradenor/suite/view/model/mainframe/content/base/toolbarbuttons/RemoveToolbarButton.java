/*
 * Defines a toolbar button fixed to the REMOVE icon; callers give the title key and click command,
 * and may also pass an access-restriction flag on to the base class.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Toolbar button for removing data
 */
public class RemoveToolbarButton extends AbstractToolbarButton {
	public RemoveToolbarButton(String titleKey, ICommand onClickCommand) {
		super(titleKey, IToolbarButton.ToolbarIcon.REMOVE, onClickCommand);
	}

	public RemoveToolbarButton(String titleKey, ICommand onClickCommand,
			boolean accessRestrictionEnabled) {
		super(titleKey, IToolbarButton.ToolbarIcon.REMOVE, onClickCommand,
				accessRestrictionEnabled);
	}
}
