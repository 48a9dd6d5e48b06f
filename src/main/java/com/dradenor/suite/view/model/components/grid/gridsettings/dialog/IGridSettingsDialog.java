/*
 * Input dialog that also exposes two buttons for saving the settings as defaults, one internal and
 * one external.
 */
package com.dradenor.suite.view.model.components.grid.gridsettings.dialog;

import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.IInputDialog;

public interface IGridSettingsDialog extends IInputDialog
{
	IMButton getSaveDefaultButtonForInternal();
	
	IMButton getSaveDefaultButtonForExternal();
}
