/*
 * Serializes a work package as the XML type workpackage-base with a title and the actions bound to
 * it, extending EntityRestObject.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * A work package (project milestone) with its title and the actions bound to it.
 */
@XmlType(name = "workpackage-base", namespace = "http://vendor.example/restws")
public class WorkpackageBase extends EntityRestObject {

    @XmlElement
    private String title;

    /**
     * Uses the same actions wrapper and action element names as Project; a null list writes a nil
     * wrapper, an empty list an empty one.
     */
    @XmlElementWrapper(name = "actions", nillable = true)
    @XmlElement(name = "action")
    private List<ActionBase> actions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ActionBase> getActions() {
        return actions;
    }

    public void setActions(List<ActionBase> actions) {
        this.actions = actions;
    }
}
