/*
 * Holds a drop-down button's caption and menu as a plain serializable value object. The
 * no-argument constructor keeps the field defaults, an empty Menu and an empty TranslatableLabel.
 */
package com.dradenor.suite.view.wicket.components.dropdownbutton;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.Menu;

public class DropDownButton implements IDropDownButton {

    private IMenu menu = new Menu();
    private TranslatableLabel caption = new TranslatableLabel();

    /**
     * Replaces both defaults with the given values as they are; the arguments are not checked.
     */
    public DropDownButton(final TranslatableLabel caption, final IMenu menu) {
        this.caption = caption;
        this.menu = menu;
    }

    public DropDownButton() {}

    @Override
    public IMenu getMenu() {
        return this.menu;
    }

    @Override
    public TranslatableLabel getCaption() {
        return this.caption;
    }
}
