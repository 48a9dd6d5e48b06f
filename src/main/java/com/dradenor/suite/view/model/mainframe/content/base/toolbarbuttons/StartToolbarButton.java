/*
 * Toolbar button with the START_PROCESS icon; the one-argument constructor supplies a default
 * title key and delegates to the two-argument one.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Toolbar button for starting tasks
 */
public class StartToolbarButton extends AbstractToolbarButton {
	public StartToolbarButton(String title, ICommand onClickCommand) {
		super(title, IToolbarButton.ToolbarIcon.START_PROCESS, onClickCommand);
	}

	public StartToolbarButton(ICommand onClickCommand) {
		this("toolbar.button.start", onClickCommand);
	}
}
