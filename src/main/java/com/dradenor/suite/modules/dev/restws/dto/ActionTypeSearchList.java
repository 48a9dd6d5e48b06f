package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class ActionTypeSearchList.
 */
@XmlRootElement(name = "types-search-resource")
@XmlType(name = "action-type-search-list", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionTypeSearchList extends EntityList<ActionTypeSearch> {

    /** The entities. */
    @XmlElementWrapper(name = "types", nillable = true)
    @XmlElement(name = "type")
    List<ActionTypeSearch> entities;

    /**
     * Gets the entities.
     *
     * @return the entities
     */
    @Override
    public List<ActionTypeSearch> getEntities() {
        // Overrides the EntityList accessor. Rows are written as "type" inside a "types" wrapper
        // under the "types-search-resource" root.
        return entities;
    }

    /**
     * Sets the entities.
     *
     * @param entities the entities to set.
     */
    public void setEntities(List<ActionTypeSearch> entities) {
        this.entities = entities;
    }

}
