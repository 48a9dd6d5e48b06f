/*
 * Defines a toolbar button with a calculator icon that runs the supplied command when clicked.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

public class TestCalculationToolbarButton extends AbstractToolbarButton {

	public TestCalculationToolbarButton(final String title, final ToolbarIcon icon, final ICommand onClickCommand) {
		super(title, icon, onClickCommand);
	}

	/**
	 * Delegates to the three-argument constructor with a fixed title key and icon, so those
	 * defaults live in one place.
	 */
	public TestCalculationToolbarButton(final ICommand onClickCommand) {
		this("toolbar.button.testcalculation", IToolbarButton.ToolbarIcon.CALCULATOR, onClickCommand);
	}

}
