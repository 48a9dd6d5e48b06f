/*
 * Modal dialog with a dedicated approve button and decline button that callers can configure
 * directly.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.input;

import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;

public interface IInputDialog extends IMModalDialog {

    IMButton getApproveButton();

    IMButton getDeclineButton();

}
