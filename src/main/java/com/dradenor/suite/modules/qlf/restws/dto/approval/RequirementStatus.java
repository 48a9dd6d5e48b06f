/*
 * Pairs one approval status name with the score range that leads to it, all three as nillable
 * strings. The three-argument constructor fills them in one call for marshalling, while
 * unmarshalling uses the no-argument constructor and setters.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One approval status of a requirement with the score band that leads to it.
 */
@XmlType(name = "requirement-status", namespace = "http://vendor.example/suite/restws")
public class RequirementStatus extends AbstractRestObject {

    @XmlElement(nillable = true)
    private String status;

    /**
     * Scores are strings, so nothing here parses them or checks minScore against maxScore; callers
     * must format both before construction.
     */
    @XmlElement(nillable = true)
    private String minScore;

    @XmlElement(nillable = true)
    private String maxScore;

    /**
     * The no-argument constructor is required for JAXB unmarshalling.
     */
    public RequirementStatus() {
    }

    /**
     * Stores the arguments as given, nulls included; for example, a status with "0" and "50"
     * describes a band from 0 to 50.
     */
    public RequirementStatus(String status, String minScore, String maxScore) {
        this.status = status;
        this.minScore = minScore;
        this.maxScore = maxScore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMinScore() {
        return minScore;
    }

    public void setMinScore(String minScore) {
        this.minScore = minScore;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }
}
