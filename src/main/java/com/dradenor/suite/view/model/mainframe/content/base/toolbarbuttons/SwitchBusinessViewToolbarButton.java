package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Toolbar button for implementing a switcher button
 */
public class SwitchBusinessViewToolbarButton extends AbstractToolbarButton {
	/**
	 * Passes no title and no icon; only the click command is kept.
	 */
	public SwitchBusinessViewToolbarButton(ICommand onClickCommand) {
		super(null, null, onClickCommand);
	}
}
