/*
 * Declares the style element control: a control bound to a StyleElementType whose reference is the
 * BaseGUIElement held through the getter and setter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.style;

import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.StyleElementType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.frontend.controls.CAbstractReference;
import com.dradenor.suite.view.controls.base.CMControl;

public interface CStyleElement extends
    CMControl<StyleElementType>,
        CAbstractReference<StyleElementType, BaseGUIElement> {

    BaseGUIElement getGUIElement();

    void setGUIElement(BaseGUIElement element);
}
