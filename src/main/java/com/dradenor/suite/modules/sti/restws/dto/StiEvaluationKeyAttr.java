/*
 * Key attributes shared by StiEvaluation and StiEvaluationSearch: slmCode, title and two
 * last-modified values, each written under its field name and nillable.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-evalution-key-attr", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluationKeyAttr extends EntityRestObject {

    @XmlElement(nillable = true)
    private String slmCode;
    @XmlElement(nillable = true)
    private String title;
    /**
     * Both last-modified values are plain strings. Nothing here parses them as dates or checks
     * their format, and nothing ties the two together, so the producer decides the text of each.
     */
    @XmlElement(nillable = true)
    private String lastModified;
    @XmlElement(nillable = true)
    private String lastModifiedTimestamp;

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

    public String getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }
}
