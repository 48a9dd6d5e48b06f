/*
 * JAXB DTO for a numeric answer, as nested under an answer option's number element. It carries the
 * score as a BigDecimal together with a separate text form of that score. Both fields are
 * nillable, so either may be absent.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-number-answer", namespace = EvaRestConstants.REST_NAMESPACE_EVA)
public class EvaNumberAnswer extends EntityRestObject {
    /**
     * BigDecimal keeps the decimal score exact through XML, with no binary floating-point
     * rounding.
     */
    @XmlElement(nillable = true)
    private BigDecimal score;
    @XmlElement(nillable = true)
    private String presentationScore;

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public String getPresentationScore() {
        return presentationScore;
    }

    public void setPresentationScore(String presentationScore) {
        this.presentationScore = presentationScore;
    }
}
