/*
 * Key form of a complex question: it adds an SLM code and a title to the entity base type.
 * ComplexTypeSearch extends it, and ComplexQuestionWrapper carries it.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "complextype-key", namespace = "http://vendor.example/suite/restws")
public class ComplexTypeKey extends EntityRestObject {

    /**
     * Nillable, so a null value is written as an explicit nil element instead of being left out.
     */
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
