/*
 * Cancel-style button with the button.close title key that always reports itself enabled.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Close" вида.
 */
public class CloseToolbarButton extends CancelToolbarButton {

    public CloseToolbarButton(ICommand onClickCommand) {
        super("button.close", onClickCommand);
    }

    @Override
    public boolean isEnabled() {
        // Enabled is hard-wired to true, so setLocked(true) and setEnabled(false) do not change
        // what this method returns.
        return true;
    }
}
