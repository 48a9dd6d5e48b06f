/*
 * Abstract command carrying a GUI element for a subclass's execute to save; the element is stored
 * by the constructor and exposed under the getBaseGUIElement and setBaseGUIElement names.
 */
package com.dradenor.suite.modules.qlf.frontend.model.commands;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;

public abstract class SaveStyleElementCommand implements ICommand {

    BaseGUIElement guiElement;

    public SaveStyleElementCommand(BaseGUIElement guiElement) {
        this.guiElement = guiElement;
    }

    public BaseGUIElement getBaseGUIElement() {
        return guiElement;
    }

    public void setBaseGUIElement(BaseGUIElement guiElement) {
        this.guiElement = guiElement;
    }
}
