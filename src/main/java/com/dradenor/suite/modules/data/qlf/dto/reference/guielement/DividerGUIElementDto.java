/*
 * Marker subtype with no fields of its own, told apart from its base only by the dividerGuiElement
 * root name.
 */
package com.dradenor.suite.modules.data.qlf.dto.reference.guielement;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "dividerGuiElement")
public class DividerGUIElementDto extends BaseGUIElementDto {

}
