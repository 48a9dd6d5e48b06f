/*
 * Confirmation dialog with fixed title and message keys that runs a given action once approved. It
 * copies the action's executable and its on-success component references onto the approve button.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.longrunningoperation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.util.List;

public class ConfirmLongRunningOperationDialog extends ConfirmationDialog {

    public ConfirmLongRunningOperationDialog(IAction onApproveAction) {
        super(new TranslatableLabel("dialog.long.running.operation.title"), new TranslatableLabel("dialog.long.running.operation.message"));

        // With this false, the wrapped approve button closes the dialog first and only then runs
        // the action's command.
        setCloseAfterButtonClicked(false);

        getApproveButton().setOnClickCommand(onApproveAction.getExecutable());

        List<IViewComponentReference> relatedComponentsOnSuccess = onApproveAction.getRelatedComponentsOnSuccess();
        // Converts the list to the varargs array form that the setter takes.
        getApproveButton().setRelatedComponentsOnSuccess(relatedComponentsOnSuccess.toArray(new IViewComponentReference[relatedComponentsOnSuccess.size()]));

    }
}
