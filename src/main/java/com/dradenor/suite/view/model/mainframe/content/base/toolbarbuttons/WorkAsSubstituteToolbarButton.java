/*
 * A toolbar button that always shows the WORK_AS_SUBSTITUTE icon and runs the given command when
 * clicked, with an optional custom title.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

public class WorkAsSubstituteToolbarButton extends AbstractToolbarButton {

	public WorkAsSubstituteToolbarButton(String title, ICommand onClickCommand) {
		super(title, IToolbarButton.ToolbarIcon.WORK_AS_SUBSTITUTE, onClickCommand);
	}

	/**
	 * Without a title, the fixed string "toolbar.button.workAsSubstitute" is passed to the parent
	 * as the title.
	 */
	public WorkAsSubstituteToolbarButton(ICommand onClickCommand) {
		this("toolbar.button.workAsSubstitute", onClickCommand);
	}
}
