/*
 * Serializes a short task form holding a title on top of EntityRestObject; both TaskSearch and
 * Task extend it.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A task (activity of an action) reduced to its id and title.
 */
@XmlType(name = "task-base", namespace = "http://vendor.example/restws")
public class TaskBase extends EntityRestObject {

    /**
     * A null title is left out of the output.
     */
    @XmlElement
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
