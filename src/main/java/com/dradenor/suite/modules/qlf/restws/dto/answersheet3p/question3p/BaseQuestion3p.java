/*
 * Base XML/REST shape for every third-party question: a required type code plus an optional code
 * and title, with subclasses adding type-specific settings. Because fields carry @XmlElement, JAXB
 * binds by field, so the getters and setters are only for Java callers.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "baseQuestion3p", namespace = "http://vendor.example/suite/restws")
@XmlSeeAlso({
        TextQuestion3p.class,
        NumericQuestion3p.class,
        DateQuestion3p.class,
        PossibleQuestion3p.class,
        EntityQuestion3p.class,
        AttachmentQuestion3p.class
})
public class BaseQuestion3p extends EntityRestObject {

    // Marked required in the generated schema; JAXB itself does not reject a null value when
    // marshalling.
    @XmlElement(required = true)
    private Question3pType type;

    @XmlElement
    private String slmCode;

    @XmlElement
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

    public Question3pType getType() {
        return type;
    }

    public void setType(Question3pType type) {
        this.type = type;
    }

    // Prints only the base fields, so subclass settings such as decimals or possible values do not
    // appear; null fields print as "null".
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseQuestion3p{");
        sb.append("type=").append(type);
        sb.append(", slmCode='").append(slmCode).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
