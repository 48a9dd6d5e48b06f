/*
 * Adds one nillable title element to the AnswerKey fields under the type name titled-answer. The
 * title is stored and returned unchanged.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer key with the answer's text form as title.
 */
@XmlType(name = "titled-answer", namespace = "http://vendor.example/suite/restws")
public class TitledAnswer extends AnswerKey {

    @XmlElement(nillable = true)
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
