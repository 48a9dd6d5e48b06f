/*
 * Links one constituent, by numeric identifier and title, to the description of its question, for
 * use inside a larger question.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "subQuestion3p", namespace = "http://vendor.example/suite/restws")
public class SubQuestion3p extends AbstractRestObject {

    /**
     * A Long, so null is possible and the element is then omitted.
     */
    @XmlElement
    private Long constituentIdentifier;

    @XmlElement
    private String constituentTitle;

    /**
     * Declared as the base type, so any registered subclass can be held here and is written with
     * xsi:type.
     */
    @XmlElement
    private BaseQuestion3p questionDescription;

    public Long getConstituentIdentifier() {
        return constituentIdentifier;
    }

    public void setConstituentIdentifier(Long constituentIdentifier) {
        this.constituentIdentifier = constituentIdentifier;
    }

    public String getConstituentTitle() {
        return constituentTitle;
    }

    public void setConstituentTitle(String constituentTitle) {
        this.constituentTitle = constituentTitle;
    }

    public BaseQuestion3p getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(BaseQuestion3p questionDescription) {
        this.questionDescription = questionDescription;
    }

    /**
     * Nests the question's own toString, which shows only base fields; a null question prints
     * "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SubQuestion3p{");
        sb.append("constituentIdentifier=").append(constituentIdentifier);
        sb.append(", constituentTitle='").append(constituentTitle).append('\'');
        sb.append(", questionDescription=").append(questionDescription);
        sb.append('}');
        return sb.toString();
    }
}
