/*
 * Declares a message dialog that exposes its approve and decline buttons, so callers can reach
 * them after construction.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation;

import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.IMessageDialog;

public interface IConfirmationDialog extends IMessageDialog {

    IMButton getApproveButton();

    IMButton getDeclineButton();

}
