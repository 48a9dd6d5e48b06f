/*
 * Confirmation dialog whose approve button sets a caller-owned confirmation flag to true and then
 * clicks the given toolbar button again, so the wizard step can go on knowing the user confirmed.
 * The flag is a MutableBoolean passed in by the caller, so the caller sees the change.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import org.apache.commons.lang3.mutable.MutableBoolean;

public class EvaConfirmStepDialog extends ConfirmationDialog {

    private IToolbarButton toolbarButton;
    private MutableBoolean checkedConfirmation;

    public EvaConfirmStepDialog(String message, IToolbarButton toolbarButton, MutableBoolean checkedConfirmation) {
        super(message);
        this.toolbarButton = toolbarButton;
        this.checkedConfirmation = checkedConfirmation;
        this.getApproveButton().setTitle("eva.wizard.init.confirmDialog.yes");
        this.getDeclineButton().setTitle("eva.wizard.init.confirmDialog.no");
        // Only the approve button gets a command here, and nothing else can reach the flag, so
        // declining leaves it untouched.
        this.getApproveButton().setOnClickCommand(new ValidationConfirmCommand(toolbarButton, checkedConfirmation));
    }

    public class ValidationConfirmCommand implements ICommand {

        private IToolbarButton toolbarButton;

        private MutableBoolean checkedConfirmation;

        public ValidationConfirmCommand(IToolbarButton toolbarButton, MutableBoolean checkedConfirmation) {
            this.toolbarButton = toolbarButton;
            this.checkedConfirmation = checkedConfirmation;
        }

        @Override
        public void execute() {
            // The flag is set before the click so that whatever handles the click already sees the
            // confirmation when it runs.
            this.checkedConfirmation.setValue(true);
            this.toolbarButton.click();
        }
    }
}
