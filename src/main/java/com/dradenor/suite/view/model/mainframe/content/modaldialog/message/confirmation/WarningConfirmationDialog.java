/*
 * A confirmation dialog whose title and message are both fixed warning translation keys.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation;

public class WarningConfirmationDialog extends ConfirmationDialog {

    public WarningConfirmationDialog() {
        super("modalDialog.warning.title", "modalDialog.warning.message");
    }
}
