package com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog;

import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.INotificationDialog;

/**
 * This interface must be implemented by a dialog which is used to 
 * display any error messages from the server. 
 */
public interface IErrorMessageDialog extends INotificationDialog
{
}
