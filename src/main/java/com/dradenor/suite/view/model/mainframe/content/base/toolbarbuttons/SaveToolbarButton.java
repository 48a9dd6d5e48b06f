/*
 * Toolbar button fixed to the SAVE icon; its constructors differ only in whether a title is given
 * and whether an access-restriction flag reaches the base class.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Toolbar button for saving changed objects
 */
public class SaveToolbarButton extends AbstractToolbarButton {
	public SaveToolbarButton(String title, ICommand onClickCommand) {
		super(title, IToolbarButton.ToolbarIcon.SAVE, onClickCommand);
	}

	public SaveToolbarButton(String title, ICommand onClickCommand,
			boolean accessRestrictionEnabled) {
		super(title, IToolbarButton.ToolbarIcon.SAVE, onClickCommand,
				accessRestrictionEnabled);
	}

	public SaveToolbarButton(ICommand onClickCommand,
			boolean accessRestrictionEnabled) {
		super("toolbar.button.save", IToolbarButton.ToolbarIcon.SAVE, onClickCommand,
				accessRestrictionEnabled);
	}

	/**
	 * Falls back to the default save title key through the two-argument constructor.
	 */
	public SaveToolbarButton(ICommand onClickCommand) {
		this("toolbar.button.save", onClickCommand);
	}
}
