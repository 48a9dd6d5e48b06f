/*
 * Serializes a main focus as the XML type main-focus holding just a title; it extends
 * AbstractRestObject, so it carries no entity base.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The translated title of one main focus of an action type.
 */
@XmlType(name = "main-focus", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class MainFocus extends AbstractRestObject {

    /**
     * A null title is left out, not written as nil.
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
