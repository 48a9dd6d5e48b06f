/*
 * Modifiable counterpart of IModalPanel: getButtons is narrowed to IMButton, and the add and
 * remove methods return the panel so calls can be chained.
 */
package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IMButton;

import java.util.List;

/**
 * Common modal panel properties
 * 
 */
public interface IMModalPanel extends IModalPanel, IMPanel {

    @Override
    List<? extends IMButton> getButtons();

    void setButtons(List<IMButton> buttons);

    IMModalPanel addButton(IMButton button);

    IMModalPanel removeButton(IMButton button);

    IMModalPanel removeAllButtons();

    /**
     * Setter that matches getControlContainer in IModalPanel.
     */
    void setControlContainer(IMControlContainer controlContainer);
}
