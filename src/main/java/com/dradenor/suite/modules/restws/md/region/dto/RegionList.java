/*
 * Search response that lists regions as key attribute DTOs under a regions wrapper, with one
 * region element per entry.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RegionList is the response of the search resource services for the region
 * 
 */
@XmlRootElement(name = "regions-search-resource")
@XmlType(name = "region-list", namespace = "http://dradenor.com/suite/restws")
public class RegionList extends EntityList<KeyAttrRegion> {

    /**
     * setEntities stores the list exactly as given, with no type conversion. A null list is
     * marshalled as a nil regions wrapper.
     */
    @XmlElementWrapper(name = "regions", nillable = true)
    @XmlElement(name = "region")
    private List<KeyAttrRegion> entities;

    @Override
    public List<KeyAttrRegion> getEntities() {
        return this.entities;
    }

    @Override
    public void setEntities(List<KeyAttrRegion> entities) {
        this.entities = entities;
    }
}
