/*
 * Declares a message dialog that exposes its approve, decline and close buttons, so callers can
 * reach each one after construction.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision;

import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.IMessageDialog;

public interface IDecisionDialog extends IMessageDialog {

    IMButton getApproveButton();

    IMButton getDeclineButton();

    IMButton getCloseButton();

}
