/*
 * Mutable implementation of IModalPane. Both fields start non-null, as an empty ArrayList and an
 * empty TranslatableLabel, and each setter replaces its field outright.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.modal.pane;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.util.ArrayList;
import java.util.List;

public class ModalPane implements IModalPane {
    private List<IButton> buttons = new ArrayList<>();
    private TranslatableLabel caption = new TranslatableLabel();

    @Override
    public TranslatableLabel getCaption() {
        return caption;
    }

    @Override
    public List<IButton> getButtons() {
        // Returns the stored list itself, so callers that add to it change this pane directly.
        return buttons;
    }

    public void setButtons(List<IButton> buttons) {
        this.buttons = buttons;
    }

    public void setCaption(TranslatableLabel caption) {
        this.caption = caption;
    }
}
