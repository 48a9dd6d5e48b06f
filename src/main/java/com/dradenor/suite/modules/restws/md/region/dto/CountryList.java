/*
 * Search response that lists countries as key attribute DTOs under a countries wrapper, with one
 * country element per entry.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * CountryList is the response of the search resource services for the country
 * 
 */
@XmlRootElement(name = "countries-search-resource")
@XmlType(name = "country-list", namespace = "http://dradenor.com/suite/restws")
public class CountryList extends EntityList<KeyAttrCountry> {

    /**
     * setEntities stores the list exactly as given, with no type conversion. A null list is
     * marshalled as a nil countries wrapper.
     */
    @XmlElementWrapper(name = "countries", nillable = true)
    @XmlElement(name = "country")
    private List<KeyAttrCountry> entities;

    @Override
    public List<KeyAttrCountry> getEntities() {
        return this.entities;
    }

    @Override
    public void setEntities(List<KeyAttrCountry> entities) {
        this.entities = entities;
    }
}
