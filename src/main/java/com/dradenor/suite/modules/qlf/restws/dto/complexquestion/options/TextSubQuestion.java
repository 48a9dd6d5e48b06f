/*
 * Settings for a free-text sub-question, carried in the text slot of QuestionOption. They hold a
 * required flag, a character limit, a textAfterQuestion string and a regular expression.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "text-subquestion", namespace = "http://vendor.example/suite/restws")
public class TextSubQuestion extends AbstractRestObject {

    /**
     * Boxed and null until set; false is only the declared XML default.
     */
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean mandatory;
    /**
     * The limit is kept as text with no parsing, so a value such as "abc" is accepted here.
     */
    @XmlElement(nillable = true)
    String maxNumberOfCharacters;
    @XmlElement(nillable = true)
    String textAfterQuestion;
    /**
     * Stored as a plain string and neither compiled nor validated here, so a malformed pattern
     * passes through.
     */
    @XmlElement(nillable = true)
    String regularExpression;

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getMaxNumberOfCharacters() {
        return maxNumberOfCharacters;
    }

    public void setMaxNumberOfCharacters(String maxNumberOfCharacters) {
        this.maxNumberOfCharacters = maxNumberOfCharacters;
    }

    public String getTextAfterQuestion() {
        return textAfterQuestion;
    }

    public void setTextAfterQuestion(String textAfterQuestion) {
        this.textAfterQuestion = textAfterQuestion;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }
}
