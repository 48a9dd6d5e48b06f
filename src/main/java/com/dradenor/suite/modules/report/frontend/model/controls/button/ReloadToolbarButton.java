/*
 * Toolbar button with the refresh icon and the reload-report label key; clicking it runs whatever
 * command the caller supplies.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.button;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

public class ReloadToolbarButton
				extends AbstractToolbarButton {

	public ReloadToolbarButton(ICommand onClickCommand) {
		super("toolbar.button.reload.report", IToolbarButton.ToolbarIcon.REFRESH, onClickCommand);
	}

}
