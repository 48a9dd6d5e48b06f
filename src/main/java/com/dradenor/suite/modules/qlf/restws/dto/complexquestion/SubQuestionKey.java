/*
 * One sub-question entry of a complex question as sent in listOfSubQuestions. It holds its
 * position, the identifier and title of its constituent, and a QuestionOption with its settings.
 * All four fields are nillable, so unset values travel as explicit nil elements.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "subquestion-key", namespace = "http://vendor.example/suite/restws")
public class SubQuestionKey extends EntityRestObject {

    /**
     * Kept as text and not parsed here, so a non-numeric position passes through unchanged.
     */
    @XmlElement(nillable = true)
    private String position;
    @XmlElement(nillable = true)
    private String constituentIdentifier;
    @XmlElement(nillable = true)
    private String constituentTitle;

    @XmlElement(nillable = true)
    QuestionOption option;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getConstituentIdentifier() {
        return constituentIdentifier;
    }

    public void setConstituentIdentifier(String constituentIdentifier) {
        this.constituentIdentifier = constituentIdentifier;
    }

    public String getConstituentTitle() {
        return constituentTitle;
    }

    public void setConstituentTitle(String constituentTitle) {
        this.constituentTitle = constituentTitle;
    }

    /**
     * Null when no settings were sent or set.
     */
    public QuestionOption getOption() {
        return option;
    }

    public void setOption(QuestionOption option) {
        this.option = option;
    }
}
