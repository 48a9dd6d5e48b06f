/*
 * Serializes a short action type form as the XML type action-type-base, adding only a title to the
 * EntityRestObject base.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An action type reduced to its id and translated title.
 */
@XmlType(name = "action-type-base", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionTypeBase extends EntityRestObject {

    /**
     * Not nillable, so a null title is left out of the output.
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
