/*
 * Offers a message dialog with three buttons, Yes, No and Close. Each is built by an overridable
 * factory method, added in that order and kept in a field for its getter. The String constructors
 * wrap their arguments in TranslatableLabels, and the message-only constructors use a default
 * decision title key.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.MessageDialog;

public class DecisionDialog extends MessageDialog implements IDecisionDialog {

    private IMButton approveButton;
    private IMButton declineButton;
    private IMButton closeButton;

    public DecisionDialog(final TranslatableLabel title, final TranslatableLabel message) {
        super(title, message);

        // These factories run from the constructor, so subclass overrides must not depend on the
        // subclass's own fields, which are not yet initialised.
        this.approveButton = createApproveButton();
        addButton(this.approveButton);

        this.declineButton = createDeclineButton();
        addButton(this.declineButton);

        this.closeButton = createCloseButton();
        addButton(this.closeButton);
    }

    public DecisionDialog(final TranslatableLabel message) {
        this(new TranslatableLabel("modalDialog.decision.title"), message);
    }

    public DecisionDialog(final String title, final String message) {
        this(new TranslatableLabel(title), new TranslatableLabel(message));
    }

    public DecisionDialog(final String message) {
        this(new TranslatableLabel(message));
    }

    protected IMButton createApproveButton() {
        return new Button<>("button.yes").setId(IButton.Id.YES);
    }

    protected IMButton createDeclineButton() {
        // Unlike ConfirmationDialog's decline button, this one carries Id NO, which keeps it
        // distinct from the Close button's Id CLOSE.
        return new Button<>("button.no", false).setId(IButton.Id.NO);
    }

    protected IMButton createCloseButton() {
        return new Button<>("button.close", false).setId(IButton.Id.CLOSE);
    }

    @Override
    public IMButton getApproveButton() {
        return this.approveButton;
    }

    @Override
    public IMButton getDeclineButton() {
        return this.declineButton;
    }

    @Override
    public IMButton getCloseButton() {
        return this.closeButton;
    }
}
