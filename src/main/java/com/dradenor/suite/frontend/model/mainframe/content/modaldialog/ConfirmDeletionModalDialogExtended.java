/*
 * A deletion confirmation built on ConfirmationDialog that adds no behavior of its own; its
 * constructors only choose how a title, and optionally a message, reach the parent.
 */
package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.util.List;

/**
 * This dialog is used for asking user about deletion or setting records as deleted
 */
public class ConfirmDeletionModalDialogExtended extends ConfirmationDialog {

        public ConfirmDeletionModalDialogExtended(TranslatableLabel title) {
                super(title);
        }

        /**
         * Without arguments the title is the confirm-deleting title key, the same one
         * ConfirmDeletionModalDialog uses.
         */
        public ConfirmDeletionModalDialogExtended() {
                this(new TranslatableLabel("modalDialog.confirmDeleting.title"));
        }

        public ConfirmDeletionModalDialogExtended(String title, String message) {
                super(title, message);
        }

        public ConfirmDeletionModalDialogExtended(String title, String message, List<IBasicEntity> referencesObjects) {
                super(title, message);
        }
}
