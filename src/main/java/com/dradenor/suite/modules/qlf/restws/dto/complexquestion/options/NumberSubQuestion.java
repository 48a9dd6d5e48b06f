/*
 * Settings for a numeric sub-question, carried in the number slot of QuestionOption. They hold a
 * required flag, lower and upper bounds, a decimals count and a textAfterQuestion string.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "number-subquestion", namespace = "http://vendor.example/suite/restws")
public class NumberSubQuestion extends AbstractRestObject {

    /**
     * Boxed, so it is null until set; false is only the declared XML default.
     */
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean mandatory;
    /**
     * Bounds and decimals stay as strings and are neither parsed nor checked here, so a minValue
     * of 10 with a maxValue of 5 is stored unchanged. Any numeric meaning is applied by whoever
     * reads them.
     */
    @XmlElement(nillable = true)
    String minValue;
    @XmlElement(nillable = true)
    String maxValue;
    @XmlElement(nillable = true)
    String textAfterQuestion;
    @XmlElement(nillable = true)
    String numberOfDecimals;


    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getTextAfterQuestion() {
        return textAfterQuestion;
    }

    public void setTextAfterQuestion(String textAfterQuestion) {
        this.textAfterQuestion = textAfterQuestion;
    }

    public String getNumberOfDecimals() {
        return numberOfDecimals;
    }

    public void setNumberOfDecimals(String numberOfDecimals) {
        this.numberOfDecimals = numberOfDecimals;
    }
}
