/*
 * JAXB type for one classification score in the CLA REST namespace: the score, the formula it came
 * from and that formula's description. Each of the three may be sent as nil.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Score of a classification with the scorecard formula it was calculated by and that formula's
 * description.
 */
@XmlType(name = "classification-score-detail", namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationScoreDetail extends AbstractRestObject {

    /**
     * The score travels as text, not as a number, so its rounding and formatting are fixed by the
     * code that fills it.
     */
    @XmlElement(nillable = true)
    private String score;

    @XmlElement(nillable = true)
    private String formula;

    @XmlElement(nillable = true)
    private String description;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
