/*
 * XML key of an evaluation type: EntityRestObject extended by slmCode, title and last change, all
 * nillable strings.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Key of an evaluation type: code, title and last change.
 */
@XmlType(name = "eva-type-base-key", namespace = "http://vendor.example/suite/restws")
public class EVATypeBaseKey extends EntityRestObject {

    /**
     * A null code is still written, as an element marked nil.
     */
    @XmlElement(nillable = true)
    private String slmCode;

    @XmlElement(nillable = true)
    private String title;

    /**
     * Text rather than a date; the class neither parses nor checks it.
     */
    @XmlElement(nillable = true)
    private String lastModified;

    public String getSlmCode() {
        return slmCode;
    }

    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
