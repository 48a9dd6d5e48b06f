/*
 * Clickable menu item with a checked flag that starts false and flips on every click; setChecked
 * sets it directly.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;

public class CheckClickableMenuItem extends ClickableMenuItem implements ICheckClickableMenuItem {
    private boolean checked;

    public CheckClickableMenuItem(TranslatableLabel title, ICommand command, boolean availableInReadonlyMode) {
        super(title, command, availableInReadonlyMode);
    }

    @Override
    public void click() {
        super.click();

        // Flipped after super.click, so the command reads the old state. If the command throws,
        // the flag stays unchanged.
        checked = !checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
