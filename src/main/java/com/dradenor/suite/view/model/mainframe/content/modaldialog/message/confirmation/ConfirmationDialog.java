/*
 * Offers a message dialog with an approve button and a decline button. Constructors that take
 * plain strings wrap them in TranslatableLabels, and the message-only constructors fall back to a
 * default confirmation title key. Both buttons come from overridable factory methods and are kept
 * in fields, so the getters return the same instances that were added.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.MessageDialog;

public class ConfirmationDialog extends MessageDialog implements IConfirmationDialog {

    private IMButton approveButton;

    private IMButton declineButton;

    public ConfirmationDialog(final TranslatableLabel title, final TranslatableLabel message) {
        super(title, message);

        // The factory methods run from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised. The approve button is added before the decline
        // button.
        this.approveButton = createApproveButton();
        addButton(this.approveButton);

        this.declineButton = createDeclineButton();
        addButton(this.declineButton);
    }

    public ConfirmationDialog(final TranslatableLabel message) {
        this(new TranslatableLabel("modalDialog.confirmation.title"), message);
    }

    public ConfirmationDialog(final String title, final String message) {
        this(new TranslatableLabel(title), new TranslatableLabel(message));
    }

    public ConfirmationDialog(final String message) {
        this(new TranslatableLabel(message));
    }

    protected IMButton createApproveButton() {
        return new Button<>("button.ok").setId(IButton.Id.YES);
    }

    protected IMButton createDeclineButton() {
        // This decline button uses Id CLOSE, whereas DecisionDialog gives its No button Id NO.
        return new Button<>("button.cancel", false).setId(IButton.Id.CLOSE);
    }

    @Override
    public IMButton getApproveButton() {
        return this.approveButton;
    }

    @Override
    public IMButton getDeclineButton() {
        return this.declineButton;
    }
}
