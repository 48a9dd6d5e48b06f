/*
 * Input dialog that also exposes two buttons for saving filter settings as a default, one for
 * internal and one for external use.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings.dialog;

import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.IInputDialog;

public interface INewFilterSettingsDialog extends IInputDialog {

    IMButton getSaveDefaultButtonForExternal();

    IMButton getSaveDefaultButtonForInternal();
}
