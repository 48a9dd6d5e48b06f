/*
 * Settings for an attachment sub-question, carried in the attachment slot of QuestionOption. They
 * cover whether an answer is required, whether several attachments may be given, and the bounds on
 * how many.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "attachment-subquestion", namespace = "http://vendor.example/suite/restws")
public class AttachmentSubQuestion extends AbstractRestObject {

    /**
     * Boxed Boolean with no initializer, so a new object holds null rather than false. The false
     * default is declared only to the XML binding, and readers must handle null themselves.
     */
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean mandatory;
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean allowMultipleAnswers;
    /**
     * Both counts are kept as text, with no parsing and no check that min is at most max.
     */
    @XmlElement(nillable = true)
    String maxNumberOfAnswers;
    @XmlElement(nillable = true)
    String minNumberOfAnswers;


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
}
