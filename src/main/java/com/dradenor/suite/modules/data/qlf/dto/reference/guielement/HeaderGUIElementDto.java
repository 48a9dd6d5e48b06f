/*
 * Layout item that adds a multilingual header text to the inherited placement fields. It is
 * marshalled under the headerGuiElement root name instead of the base name.
 */
package com.dradenor.suite.modules.data.qlf.dto.reference.guielement;

import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "headerGuiElement")
public class HeaderGUIElementDto extends BaseGUIElementDto {

    private MlStringDto headerText;

    public MlStringDto getHeaderText() {
        return headerText;
    }

    public void setHeaderText(MlStringDto headerText) {
        this.headerText = headerText;
    }
}
