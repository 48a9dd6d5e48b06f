/*
 * Serializes a maturity level as the XML type maturity-level holding just a title; it extends
 * AbstractRestObject, so it carries no entity base.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The translated title of one maturity level of an action type.
 */
@XmlType(name = "maturity-level", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class MaturityLevel extends AbstractRestObject {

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
