/*
 * Holds a modal panel's title, inherited from AbstractPanel, and an ordered list of distinct
 * buttons that is created on the first add. setButtons passes each entry through addButton, so
 * both paths share the same duplicate check based on equals.
 */
package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.controls.button.base.IMButton;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractModalPanel extends AbstractPanel implements IMModalPanel {

    /**
     * Stays null when the panel is built without buttons, so getButtons can return null until a
     * button is added.
     */
    private List<IMButton> buttons;

    protected AbstractModalPanel(TranslatableLabel tlLabel, List<IMButton> buttons) {
        super(tlLabel);

        setButtons(buttons);
    }

    protected AbstractModalPanel(TranslatableLabel tlLabel) {
        super(tlLabel);
    }

    protected AbstractModalPanel() {
    }

    @Override
    public List<? extends IMButton> getButtons() {
        return buttons;
    }

    @Override
    public void setButtons(List<IMButton> buttons) {
        // A null argument leaves the current buttons as they are; otherwise the list is emptied
        // and refilled, so a list like [a, b, a] ends as [a, b].
        if (buttons != null) {
            if (this.buttons != null) {
                this.buttons.clear();
            }

            for (IMButton button : buttons) {
                addButton(button);
            }
        }
    }

    @Override
    public IMModalPanel addButton(IMButton button) {
        assert button != null;

        if (buttons == null) {
            buttons = new ArrayList<IMButton>();
        }
        if (!buttons.contains(button)) {
            buttons.add(button);
        }

        return this;
    }

    @Override
    public IMModalPanel removeButton(IMButton button) {
        assert button != null;

        if (buttons != null) {
            buttons.remove(button);
        }

        return this;
    }

    @Override
    public IMModalPanel removeAllButtons() {
        if (buttons != null) {
            buttons.clear();
        }

        return this;
    }
}
