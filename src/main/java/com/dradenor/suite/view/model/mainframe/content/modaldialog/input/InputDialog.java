/*
 * Input dialog that builds an approve button (key "button.ok", id YES) and a decline button (key
 * "button.cancel", id CLOSE) through overridable factories and adds both to the button list,
 * approve first.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.input;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.base.BaseModalDialog;

public abstract class InputDialog extends BaseModalDialog implements IInputDialog {

    /**
     * This initializer runs after the base constructor returns, so an override of
     * createApproveButton runs before the subclass's fields are set.
     */
    private IMButton approveButton = createApproveButton();
    private IMButton declineButton;

    protected InputDialog(TranslatableLabel title) {
        super(title);
        //  Adds approve button
        addButton(approveButton);
        //  Creates decline button
        declineButton = createDeclineButton();
        //  Adds decline button
        addButton(declineButton);
    }

    protected IMButton createApproveButton() {
        return new Button<>("button.ok").setId(IButton.Id.YES);
    }

    protected IMButton createDeclineButton() {
        return new Button<>("button.cancel", false).setId(IButton.Id.CLOSE);
    }

    @Override
    public IMButton getApproveButton() {
        // Returns the unwrapped button; since the stored wrapper delegates, changes made through
        // it still take effect on click.
        return approveButton;
    }

    @Override
    public IMButton getDeclineButton() {
        return declineButton;
    }
}
