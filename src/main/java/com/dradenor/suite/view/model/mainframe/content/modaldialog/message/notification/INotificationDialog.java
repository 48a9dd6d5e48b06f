/*
 * Declares a message dialog whose only exposed button is the close button, reachable after
 * construction.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification;

import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.IMessageDialog;

public interface INotificationDialog extends IMessageDialog {

    IMButton getCloseButton();

}
