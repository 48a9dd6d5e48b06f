package com.dradenor.suite.view.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

/**
 * Confirmation dialog, that can also be used for long running operation. The dialog is not closed automatically
 * after a button was clicked.
 */
public class ConfirmLongRunningOperationDialog extends ConfirmationDialog {

	public ConfirmLongRunningOperationDialog(ICommand onApproveCommand) {
		super(new TranslatableLabel("dialog.long.running.operation.title"), new TranslatableLabel(
				"dialog.long.running.operation.message"));

		// The dialog stays open after a click so the long operation can keep it on screen; closing
		// it is the caller's job.
		setCloseAfterButtonClicked(false);

		getApproveButton().setOnClickCommand(onApproveCommand);
	}
}
