/*
 * Reference to a hard-fact type that carries an slmCode and a title on top of what
 * EntityRestObject supplies. It has an XmlType but no root element, so it is marshalled only when
 * nested inside another object.
 */
package com.dradenor.suite.modules.restws.hardfact.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "hardfact-type-reference", namespace = "http://dradenor.com/suite/restws")
public class HardFactTypeReference extends EntityRestObject {

    @XmlElement(name = "slmCode")
    private String slmCode;

    @XmlElement(name = "title")
    private String title;

    public String getSlmCode() {
        return slmCode;
    }

    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
