/*
 * Wraps a list of open tasks as the root XML element of a task search response, overriding the
 * inherited accessors.
 */
package com.dradenor.suite.modules.restws.opentask.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "opentask-search-resource")
@XmlType(name = "open-task-list", namespace = "http://vendor.example/suite/restws")
public class OpenTaskList extends EntityList<OpenTask>{

    /**
     * Serialised as an opentasks wrapper holding one opentask element per entry; a null list gives
     * a nil wrapper rather than no element.
     */
    @XmlElementWrapper(name = "opentasks", nillable = true)
    @XmlElement(name = "opentask")
    private List<OpenTask> entities;

    @Override
    public List<OpenTask> getEntities() {
        return entities;
    }

    @Override
    public void setEntities(List<OpenTask> entities) {
        this.entities = entities;
    }
}
