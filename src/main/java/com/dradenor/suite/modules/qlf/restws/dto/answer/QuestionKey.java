/*
 * JAXB-bound key of a question for the REST layer: four nillable string elements on top of
 * whatever EntityRestObject contributes, each stored and returned by plain accessors with no
 * conversion. lastModified is carried as text, so any date formatting has to happen before
 * setLastModified is called.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Key fields of a question; type is the translated answer type.
 */
@XmlType(name = "question-key", namespace = "http://vendor.example/suite/restws")
public class QuestionKey extends EntityRestObject {

    @XmlElement(nillable = true)
    private String slmCode;

    @XmlElement(nillable = true)
    private String title;

    @XmlElement(nillable = true)
    private String lastModified;

    /**
     * Stored exactly as given; no mapping from an answer type happens here, so the caller must
     * pass the already translated text.
     */
    @XmlElement(nillable = true)
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
