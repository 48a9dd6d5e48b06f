/*
 * XML DTO for one country that adds its parent region and the list of its states to the key
 * attributes.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Country with its parent region and the list of its states.
 * 
 */
@XmlType(name = "country", namespace = "http://dradenor.com/suite/restws")
public class Country extends KeyAttrCountry {

    /**
     * The getter returns the base type, but setParent accepts only a KeyAttrRegion, so through the
     * setter a country's parent can only be a region DTO.
     */
    @XmlElement(name = "region", nillable = true)
    private BaseKeyAttrRegion parent;
    /**
     * The states are written inside a nillable states wrapper with one state element each; a null
     * list becomes a nil wrapper.
     */
    @XmlElementWrapper(name = "states", nillable = true)
    @XmlElements({
            @XmlElement(name = "state")
    })
    private List<KeyAttrState> states;

    public BaseKeyAttrRegion getParent() {
        return parent;
    }

    public void setParent(KeyAttrRegion parent) {
        this.parent = parent;
    }

    public List<KeyAttrState> getStates() {
        return states;
    }

    public void setStates(List<KeyAttrState> states) {
        this.states = states;
    }
}
