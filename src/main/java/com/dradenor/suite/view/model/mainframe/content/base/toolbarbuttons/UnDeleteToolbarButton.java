/*
 * Toolbar button with the UNDELETE icon; the one-argument constructor supplies the default
 * undelete title key and delegates to the two-argument one.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Toolbar button for undeleting data
 */
public class UnDeleteToolbarButton extends AbstractToolbarButton {
	public UnDeleteToolbarButton(String title, ICommand onClickCommand) {
		super(title, IToolbarButton.ToolbarIcon.UNDELETE, onClickCommand);
	}

	public UnDeleteToolbarButton(ICommand onClickCommand) {
		this("toolbar.button.undelete", onClickCommand);
	}
}
