package com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

/**
 * This class is a default feedback error message dialog.
 */
public class ErrorMessageDialog extends NotificationDialog implements IErrorMessageDialog
{
	/**
	 * Constructor.
	 * @param title - The title of the dialog.
	 */
	public ErrorMessageDialog(TranslatableLabel title)
	{
		// The message label is empty because the message control is hidden anyway; only the title
		// is shown.
		super(title, new TranslatableLabel());
	}
	
	/**
	 * Constructor.
	 */
	public ErrorMessageDialog()
	{
		this(new TranslatableLabel("modalDialog.feedback.title"));
	}
	
	/**
	 * Keeps the control created by the superclass so layout stays the same, but marks it invisible
	 * so the server message text is never rendered.
	 */
	@Override
	protected CMControl createMessageControl()
	{
		// the dialog message is not displayed
		CMControl messageControl = super.createMessageControl();
		messageControl.setState(CControl.ControlState.INVISIBLE);

		return messageControl;
	}
}
