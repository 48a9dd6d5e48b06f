/*
 * JAXB root element for a list of task search results, binding the entities of
 * EntityList<TaskSearch> to XML. Each result is written as a task element inside a tasks wrapper,
 * which is emitted as nil when the list is null.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Task Search List DTO
 */
@XmlRootElement(name = "tasks-search-resource")
@XmlType(name = "task-search-list", namespace = "http://vendor.example/restws")
public class TaskSearchList extends EntityList<TaskSearch> {


    @XmlElementWrapper(name = "tasks", nillable = true)
    @XmlElement(name = "task")
    private List<TaskSearch> entities;

    /**
     * Returns the stored list itself rather than a copy, so caller edits show up here.
     */
    @Override
    public List<TaskSearch> getEntities()
    {
        return entities;
    }

    public void setEntities(List<TaskSearch> entities)
    {
        this.entities = entities;
    }

}
