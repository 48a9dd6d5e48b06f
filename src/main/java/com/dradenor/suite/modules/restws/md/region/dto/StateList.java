/*
 * Search response that lists states as key attribute DTOs under a states wrapper, with one state
 * element per entry.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of states returned by states search rest API
 * 
 */
@XmlRootElement(name = "states-search-resource")
@XmlType(name = "state-list", namespace = "http://dradenor.com/suite/restws")
public class StateList extends EntityList<KeyAttrState> {

    /**
     * setEntities stores the list exactly as given, with no type conversion. A null list is
     * marshalled as a nil states wrapper.
     */
    @XmlElementWrapper(name = "states", nillable = true)
    @XmlElement(name = "state")
    List<KeyAttrState> entities;

    @Override
    public List<KeyAttrState> getEntities() {
        return this.entities;
    }

    @Override
    public void setEntities(List<KeyAttrState> entities) {
        this.entities = entities;
    }
}
