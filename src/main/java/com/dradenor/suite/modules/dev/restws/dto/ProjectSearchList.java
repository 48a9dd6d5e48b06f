/*
 * JAXB root element for a list of project search results, binding the entities of
 * EntityList<ProjectSearch> to XML. Each result is written as a project element inside a projects
 * wrapper, and the wrapper is emitted as nil when the list is null.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Project Search List DTO
 */
@XmlRootElement(name = "projects-search-resource")
@XmlType(name = "project-search-list", namespace = "http://vendor.example/restws")
public class ProjectSearchList extends EntityList<ProjectSearch> {

    @XmlElementWrapper(name = "projects", nillable = true)
    @XmlElement(name = "project")
    private List<ProjectSearch> entities;

    /**
     * Returns the same list instance that setEntities stored, so changes made by the caller affect
     * this object.
     */
    @Override
    public List<ProjectSearch> getEntities()
    {
        return entities;
    }

    public void setEntities(List<ProjectSearch> entities)
    {
        this.entities = entities;
    }

}
