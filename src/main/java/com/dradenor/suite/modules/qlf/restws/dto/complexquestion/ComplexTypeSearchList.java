/*
 * List resource for complex-question searches. The root element complextypes-search-resource holds
 * ComplexTypeSearch items inside a complextypes wrapper, and getEntities returns the stored list
 * as it is.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "complextypes-search-resource")
@XmlType(name = "complextype-list", namespace = "http://vendor.example/suite/restws")
public class ComplexTypeSearchList extends EntityList<ComplexTypeSearch> {

    @XmlElementWrapper(name = "complextypes", nillable = true)
    @XmlElement(name = "complextype")
    private List<ComplexTypeSearch> entities;

    @Override
    public List<ComplexTypeSearch> getEntities() {
        return this.entities;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show up
     * in getEntities.
     */
    public void setEntities(final List<ComplexTypeSearch> entities) {
        this.entities = entities;
    }
}
