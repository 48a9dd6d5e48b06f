/*
 * Toolbar button fixed to the NEWVERSION icon, with four constructors that differ in whether a
 * title is given and whether an access-restriction flag is passed.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Toolbar button for saving new versions of changed objects
 */
public class SaveNewVersionToolbarButton extends AbstractToolbarButton {
	public SaveNewVersionToolbarButton(String title, ICommand onClickCommand) {
		super(title, IToolbarButton.ToolbarIcon.NEWVERSION, onClickCommand);
	}

	public SaveNewVersionToolbarButton(String title, ICommand onClickCommand,
			boolean accessRestrictionEnabled) {
		super(title, IToolbarButton.ToolbarIcon.NEWVERSION, onClickCommand,
				accessRestrictionEnabled);
	}

	public SaveNewVersionToolbarButton(ICommand onClickCommand,
			boolean accessRestrictionEnabled) {
		super("toolbar.button.createNewVersion", IToolbarButton.ToolbarIcon.NEWVERSION, onClickCommand, accessRestrictionEnabled);
	}

	/**
	 * Uses the default title key and delegates to the two-argument constructor, so the base class
	 * gets no access-restriction flag.
	 */
	public SaveNewVersionToolbarButton(ICommand onClickCommand) {
		this("toolbar.button.createNewVersion", onClickCommand);
	}
}
