/*
 * Menu item with a translatable title, built from a label or a title key; setTitle returns the
 * item for chaining.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class TitledMenuItem extends BaseMenuItem implements IMTitledMenuItem {
    private TranslatableLabel title;

    public TitledMenuItem(TranslatableLabel title) {
        // This placeholder is replaced at once by setTitle, so getTitle returns the argument, even
        // null.
        this.title = new TranslatableLabel();
        setTitle(title);
    }

    public TitledMenuItem(String titleKey) {
        this(new TranslatableLabel(titleKey));
    }

    @Override
    public TranslatableLabel getTitle() {
        return title;
    }

    @Override
    public IMTitledMenuItem setTitle(TranslatableLabel title) {
        this.title = title;
        return this;
    }
}
