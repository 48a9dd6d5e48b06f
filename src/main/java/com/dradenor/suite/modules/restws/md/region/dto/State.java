/*
 * XML DTO for a state that adds its parent country to the key attributes.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * State with its parent country.
 * 
 */
@XmlType(name = "state", namespace = "http://dradenor.com/suite/restws")
public class State extends KeyAttrState {

     /**
      * The parent is always written as a country element bound to KeyAttrCountry, although
      * setParent accepts any BaseKeyAttrRegion.
      */
     @XmlElement(name = "country", type = KeyAttrCountry.class, nillable = true)
    private BaseKeyAttrRegion parent;

    public BaseKeyAttrRegion getParent() {
        return parent;
    }

    public void setParent(BaseKeyAttrRegion parent) {
        this.parent = parent;
    }
}
