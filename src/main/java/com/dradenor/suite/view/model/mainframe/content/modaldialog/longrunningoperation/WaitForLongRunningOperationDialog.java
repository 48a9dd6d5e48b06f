/*
 * Message dialog that tracks a long-running operation and offers one close button. The button is
 * labelled and enabled according to whether the operation is cancelable. Pressing it either
 * finishes up a completed operation, which closes the dialog and then notifies the operation, or
 * requests cancellation of a running cancelable one. Two shorter constructors fall back to fixed
 * title and message keys.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.longrunningoperation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.operation.ICancelableLongRunningOperation;
import com.dradenor.suite.view.model.common.operation.ILongRunningOperation;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.MessageDialog;

public class WaitForLongRunningOperationDialog extends MessageDialog implements ITrackLongRunningOperationDialog {

    private final ILongRunningOperation operation;

    public WaitForLongRunningOperationDialog(TranslatableLabel title, TranslatableLabel message, ILongRunningOperation operation) {
        super(title, message);
        this.operation = operation;
        //  Creates and adds close button
        addButton(createCloseButton());
    }

    public WaitForLongRunningOperationDialog(TranslatableLabel title, ILongRunningOperation operation) {
        this(title, new TranslatableLabel("dialog.long.running.operation.message"), operation);
    }

    public WaitForLongRunningOperationDialog(ILongRunningOperation operation) {
        this(new TranslatableLabel("dialog.long.running.operation.title"), operation);
    }

    protected IMButton createCloseButton() {
        // For a cancelable operation the button is an enabled "button.cancel"; otherwise it is a
        // disabled "button.close". Both kinds route their command to onCloseButton.
        return new Button<>(isOperationCancelable() ? "button.cancel" : "button.close", new ICommand() {
            @Override
            public void execute() {
                onCloseButton();
            }
        }, false).setId(IButton.Id.CLOSE).setEnabled(isOperationCancelable());
    }

    protected ILongRunningOperation getOperation() {
        return operation;
    }

    @Override
    public final boolean isOperationCancelable() {
        // Cancelability depends only on the operation's type, so the answer stays fixed for the
        // life of the dialog.
        return getOperation() instanceof ICancelableLongRunningOperation;
    }

    @Override
    public boolean isOperationCompleted() {
        return getOperation().isCompleted();
    }

    @Override
    public void onOperationCompleted() {
        // The dialog is closed before the operation is told it has completed.
        close();
        getOperation().onCompleted();
    }

    protected void onCloseButton() {
        // Completed goes to onOperationCompleted; running and cancelable gets a cancel request;
        // running and not cancelable gets no action here.
        if (isOperationCompleted()) {
            onOperationCompleted();
        } else if (isOperationCancelable()) {
            ((ICancelableLongRunningOperation) getOperation()).cancel();
        }
    }

}
