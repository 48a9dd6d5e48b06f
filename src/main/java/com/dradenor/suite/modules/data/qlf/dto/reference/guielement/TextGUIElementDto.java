/*
 * Layout item that carries a multilingual body text alongside the inherited placement fields, and
 * is marshalled under the textGuiElement root name.
 */
package com.dradenor.suite.modules.data.qlf.dto.reference.guielement;

import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "textGuiElement")
public class TextGUIElementDto extends BaseGUIElementDto {

    private MlStringDto text;

    public MlStringDto getText() {
        return text;
    }

    public void setText(MlStringDto text) {
        this.text = text;
    }
}
