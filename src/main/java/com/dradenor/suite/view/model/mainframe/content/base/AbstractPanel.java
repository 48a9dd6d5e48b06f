/*
 * Base for panels: it stores the translatable title and returns this from setTitle so calls can be
 * chained.
 */
package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.common.translation.TranslatableLabel;

public abstract class AbstractPanel implements IMPanel {

    private TranslatableLabel title = new TranslatableLabel();

    protected AbstractPanel(TranslatableLabel tlTitle) {
        this.title = tlTitle;
    }

    /**
     * Keeps the default empty TranslatableLabel as the title.
     */
    protected AbstractPanel() {
    }

    @Override
    public TranslatableLabel getTitle() {
        return title;
    }

    @Override
    public IMPanel setTitle(TranslatableLabel title) {
        this.title = title;
        return this;
    }
}
