/*
 * Defines a toolbar button that hands a translation key, an icon and the caller's click command to
 * the base toolbar button class.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

public class CreatePastHardfactsToolbarButton extends AbstractToolbarButton {

	/**
	 * Fixes the title key and the start-process icon, so callers supply only the command run on
	 * click.
	 */
	public CreatePastHardfactsToolbarButton(final ICommand onClickCommand) {
		super("toolbar.button.createPastHardfacts", IToolbarButton.ToolbarIcon.START_PROCESS, onClickCommand);
	}

	protected CreatePastHardfactsToolbarButton(final String titleKey, final ToolbarIcon icon, final ICommand onClickCommand) {
		super(titleKey, icon, onClickCommand);
	}

	/**
	 * Lets subclasses also pass the boxRelated flag unchanged to the base class.
	 */
	protected CreatePastHardfactsToolbarButton(final String titleKey, final ToolbarIcon icon,
			final ICommand onClickCommand, final boolean boxRelated) {
		super(titleKey, icon, onClickCommand, boxRelated);
	}

}
