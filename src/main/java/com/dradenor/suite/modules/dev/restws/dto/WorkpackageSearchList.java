/*
 * JAXB root element for a list of workpackage search results, binding the entities of
 * EntityList<WorkpackageSearch> to XML. Each result is written as a workpackage element inside a
 * workpackages wrapper, which is emitted as nil when the list is null.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "workpackages-search-resource")
@XmlType(name = "workpackage-search-list", namespace = "http://vendor.example/restws")
public class WorkpackageSearchList extends EntityList<WorkpackageSearch> {


    @XmlElementWrapper(name = "workpackages", nillable = true)
    @XmlElement(name = "workpackage")
    private List<WorkpackageSearch> entities;

    /**
     * Returns the stored list itself rather than a copy, so caller edits show up here.
     */
    @Override
    public List<WorkpackageSearch> getEntities()
    {
        return entities;
    }

    public void setEntities(List<WorkpackageSearch> entities)
    {
        this.entities = entities;
    }

}
