package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.IInputDialog;

/**
 * The only method reports the chosen radio option. A true value means delete from DB, and false
 * means mark the record as deleted.
 */
@Deprecated
public interface IConfirmDeletionDialog extends IInputDialog {

	/**
	 * Indicates whether user chose deleting from DB
	 */
	public boolean shouldDeleteFromDB();
}
