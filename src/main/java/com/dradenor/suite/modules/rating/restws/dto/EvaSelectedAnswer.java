/*
 * JAXB DTO for an answer picked from a set of possible answers. It holds the answer's score and
 * score text, the choice title, a bonusMalus amount and a ko flag. Each field is a nillable
 * reference type, so any of them can be null and written as nil.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-selected-answer", namespace = EvaRestConstants.REST_NAMESPACE_EVA)
public class EvaSelectedAnswer extends EntityRestObject {
    @XmlElement(nillable = true)
    private BigDecimal score;
    @XmlElement(nillable = true)
    private String presentationScore;

    /**
     * The Java side uses title and getTitle, while the XML element is answerChoice. Renaming
     * either side changes only that side.
     */
    @XmlElement(name = "answerChoice", nillable = true)
    private String title;

    /**
     * BigDecimal keeps the bonusMalus amount exact in XML.
     */
    @XmlElement(nillable = true)
    private BigDecimal bonusMalus;
    /**
     * A Boolean rather than a boolean, so an unknown ko state stays null instead of becoming
     * false.
     */
    @XmlElement(nillable = true)
    private Boolean ko;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getBonusMalus() {
        return bonusMalus;
    }

    public void setBonusMalus(BigDecimal bonusMalus) {
        this.bonusMalus = bonusMalus;
    }

    public Boolean getKo() {
        return ko;
    }

    public void setKo(Boolean ko) {
        this.ko = ko;
    }
}
