/*
 * Settings for an entity-selection sub-question, carried in the entity slot of QuestionOption.
 * They hold the same required, multiple-answer and count settings as attachments, plus an
 * objectType string.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "entity-answer-subquestion", namespace = "http://vendor.example/suite/restws")
public class EntityAnswerSubQuestion extends AbstractRestObject {

    /**
     * The boxed flags start as null, because the false default is declared to the XML binding and
     * not set on the field.
     */
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean mandatory;
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean allowMultipleAnswers;
    /**
     * Held as text. Nothing here parses the counts or checks them against allowMultipleAnswers, so
     * a max of 3 with multiple answers off is stored as given.
     */
    @XmlElement(nillable = true)
    String maxNumberOfAnswers;
    @XmlElement(nillable = true)
    String minNumberOfAnswers;
    @XmlElement(nillable = true)
    String objectType;
    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Boolean getAllowMultipleAnswers() {
        return allowMultipleAnswers;
    }

    public void setAllowMultipleAnswers(Boolean allowMultipleAnswers) {
        this.allowMultipleAnswers = allowMultipleAnswers;
    }

    public String getMaxNumberOfAnswers() {
        return maxNumberOfAnswers;
    }

    public void setMaxNumberOfAnswers(String maxNumberOfAnswers) {
        this.maxNumberOfAnswers = maxNumberOfAnswers;
    }

    public String getMinNumberOfAnswers() {
        return minNumberOfAnswers;
    }

    public void setMinNumberOfAnswers(String minNumberOfAnswers) {
        this.minNumberOfAnswers = minNumberOfAnswers;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
}
