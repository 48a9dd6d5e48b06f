/*
 * Names an answersheet's template by two nillable string elements, slmCode and title, under the
 * type name answersheet-template. Unlike the key types, it extends AbstractRestObject rather than
 * EntityRestObject, so it carries no entity fields; its accessors only store and return.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The template (assessment template or registration type) an answersheet was created from.
 */
@XmlType(name = "answersheet-template", namespace = "http://vendor.example/suite/restws")
public class AnswersheetTemplate extends AbstractRestObject {

    @XmlElement(nillable = true)
    private String slmCode;

    @XmlElement(nillable = true)
    private String title;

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
}
