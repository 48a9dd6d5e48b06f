/*
 * XML DTO for a region that adds its parent, its child regions and the countries it holds to the
 * key attributes.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Region with its parent, its child regions and the countries it contains.
 * 
 */
@XmlType(name = "region", namespace = "http://dradenor.com/suite/restws")
public class Region extends KeyAttrRegion {

    /**
     * The parent element keeps the field name parent, unlike Country and State, which rename it.
     * setParent accepts only a KeyAttrRegion, even though the getter returns the base type.
     */
    @XmlElement(nillable = true)
    private BaseKeyAttrRegion parent;
    /**
     * Children and countries are each written in their own nillable wrapper, with one region or
     * country element per entry. A null list becomes a nil wrapper.
     */
    @XmlElementWrapper(name = "children", nillable = true)
    @XmlElements({
            @XmlElement(name = "region")
    })
    private List<KeyAttrRegion> children;
    @XmlElementWrapper(name = "countries", nillable = true)
    @XmlElements({
            @XmlElement(name = "country")
    })
    private List<KeyAttrCountry> countries;

    public BaseKeyAttrRegion getParent() {
        return parent;
    }

    public void setParent(KeyAttrRegion parent) {
        this.parent = parent;
    }

    public List<KeyAttrRegion> getChildren() {
        return children;
    }

    public void setChildren(List<KeyAttrRegion> children) {
        this.children = children;
    }

    public List<KeyAttrCountry> getCountries() {
        return countries;
    }

    public void setCountries(List<KeyAttrCountry> countries) {
        this.countries = countries;
    }
}
