/*
 * Holds action search results as the actions-search-resource XML root element; the list sits
 * inside an actions wrapper and each ActionSearch entry is written as an action element.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "actions-search-resource")
@XmlType(name = "action-search-list", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionSearchList extends EntityList<ActionSearch> {
    
    /** The entities. */
    @XmlElementWrapper(name = "actions", nillable = true)
    @XmlElement(name = "action")
    private List<ActionSearch> entities;

    /**
     * Gets the entities.
     *
     * @return the entities.
     */
    @Override
    public List<ActionSearch> getEntities() {
        // Overrides the EntityList accessor to return this class's own mapped field, so generic
        // list code sees what JAXB filled; null if never set.
        return entities;
    }

    /**
     * Sets the entities.
     *
     * @param entities the entities to set.
     */
    public void setEntities(List<ActionSearch> entities) {
        this.entities = entities;
    }
}
