/*
 * JAXB DTO holding the settings that go with a presentation score. These are the score text,
 * optional integer minimum and maximum, a decimal count, and two required flags for rounding and
 * percentage display. The element order is fixed by propOrder, and the class only stores values;
 * no rounding or range check happens here.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Every mapped field must be listed in propOrder. A new field left out of the list makes JAXB
 * reject the class when the context is built.
 */
@XmlType(name = "eva-evaluation-presentationScoreDetails", namespace = EvaRestConstants.REST_NAMESPACE_EVA,
         propOrder = { "presentationScore", "minPresentationScore", "maxPresentationScore", "numberOfDecimals",
                 "useRounding", "showAsPercentage" })
public class EvaPresentationScoreDetails extends EntityRestObject {
    @XmlElement(nillable = true)
    private String presentationScore;
    // Integer wrappers let the bounds and decimal count be null, meaning not given, unlike the two
    // flags below.
    @XmlElement(nillable = true)
    private Integer minPresentationScore;
    @XmlElement(nillable = true)
    private Integer maxPresentationScore;
    @XmlElement(nillable = true)
    private Integer numberOfDecimals;
    // defaultValue only affects unmarshalling of an empty element. A newly constructed object
    // still holds false, the primitive default.
    @XmlElement(nillable = false, defaultValue = "true")
    private boolean useRounding;
    @XmlElement(nillable = false, defaultValue = "true")
    private boolean showAsPercentage;

    public String getPresentationScore() {
        return presentationScore;
    }

    public void setPresentationScore(String presentationScore) {
        this.presentationScore = presentationScore;
    }

    public Integer getMinPresentationScore() {
        return minPresentationScore;
    }

    public void setMinPresentationScore(Integer minPresentationScore) {
        this.minPresentationScore = minPresentationScore;
    }

    public Integer getMaxPresentationScore() {
        return maxPresentationScore;
    }

    public void setMaxPresentationScore(Integer maxPresentationScore) {
        this.maxPresentationScore = maxPresentationScore;
    }

    public Integer getNumberOfDecimals() {
        return numberOfDecimals;
    }

    public void setNumberOfDecimals(Integer numberOfDecimals) {
        this.numberOfDecimals = numberOfDecimals;
    }

    public boolean isUseRounding() {
        return useRounding;
    }

    // The parameter is a Boolean but the field is a primitive, so passing null fails with a
    // NullPointerException on unboxing.
    public void setUseRounding(Boolean useRounding) {
        this.useRounding = useRounding;
    }

    public boolean isShowAsPercentage() {
        return showAsPercentage;
    }

    public void setShowAsPercentage(boolean showAsPercentage) {
        this.showAsPercentage = showAsPercentage;
    }
}
