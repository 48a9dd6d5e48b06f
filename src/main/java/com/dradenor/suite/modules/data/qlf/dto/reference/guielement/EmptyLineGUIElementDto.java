/*
 * Field-less subtype whose only difference from its base is the emptyLineGuiElement root name.
 */
package com.dradenor.suite.modules.data.qlf.dto.reference.guielement;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "emptyLineGuiElement")
public class EmptyLineGUIElementDto extends BaseGUIElementDto {

}
