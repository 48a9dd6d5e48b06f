/*
 * Serializes a short project form as the XML type project-base, adding a title to the
 * EntityRestObject base.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A project reduced to its id and title.
 */
@XmlType(name = "project-base", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ProjectBase extends EntityRestObject {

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
