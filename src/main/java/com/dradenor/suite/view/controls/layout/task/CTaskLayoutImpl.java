/*
 * Builds a form panel that splits its content into two child areas: a two-column chapter for
 * ordinary controls and a buttons container for buttons. The constructor creates both areas and
 * registers them as children, data area first. The generic control mutators are redirected to the
 * data area and the button mutators to the buttons area, so neither kind of call touches the
 * other's children.
 */
package com.dradenor.suite.view.controls.layout.task;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.base.CBaseButton;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.buttons.CButtonsContainerImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import java.util.Collection;

public class CTaskLayoutImpl extends CAutoControlsContainerImpl<CMControl> implements CMTaskLayout {
    /**
     * Receives every non-button control; it is final, so it is never replaced after construction.
     */
    private final CMAutoControlsContainer<CMControl> dataContainer = new CDoubleColumnsChapterImpl();
    private final CMAutoControlsContainer<CBaseButton> buttonsContainer = new CButtonsContainerImpl<>();

    public CTaskLayoutImpl(String wicketId) {
        super(wicketId, DojoType.FORM_PANEL.getName());
        getWrappedComponent().add(new BaseAttributeModifier("background",Boolean.TRUE).setShouldReplaceEscapeMarkupCharacters(false));

        internalAddControl(dataContainer);
        internalAddControl(buttonsContainer);
    }

    public CTaskLayoutImpl() {
        this("control");
    }

    @Override
    public CMTaskLayout addControl(CMControl control) {
        dataContainer.addControl(control);
        return this;
    }

    @Override
    public CMTaskLayout removeControl(CMControl control) {
        dataContainer.removeControl(control);
        return this;
    }

    @Override
    public CMTaskLayout removeAllControls() {
        dataContainer.removeAllControls();
        return this;
    }

    @Override
    public CMTaskLayout addButton(CBaseButton button) {
        buttonsContainer.addControl(button);
        return this;
    }

    @Override
    public CMTaskLayout addButtons(Collection<? extends CBaseButton> buttons) {
        // Adds in iteration order through addButton; an empty collection changes nothing, and a
        // null one fails with NullPointerException from the for-each loop.
        for (CBaseButton button : buttons) {
            addButton(button);
        }
        return this;
    }

    @Override
    public CMTaskLayout removeButton(CBaseButton button) {
        buttonsContainer.removeControl(button);
        return this;
    }

    @Override
    public CMTaskLayout removeAllButtons() {
        buttonsContainer.removeAllControls();
        return this;
    }
}
