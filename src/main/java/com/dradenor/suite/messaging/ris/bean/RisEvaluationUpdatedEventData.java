/*
 * Carries the scope of a RIS risk assessment together with its latest result as a JAXB-marshalled
 * payload. The scope fields match those of the alert payload in the same package, and the result
 * is a code plus score, impact and likelihood. Values go in through the setters only, and JAXB
 * reads the annotated fields when writing the XML.
 */
package com.dradenor.suite.messaging.ris.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Sent on RIS_EVALUATION_UPDATED: the scope of a risk assessment and its latest result.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "risEvaluationUpdatedEventData", namespace = "http://vendor.example/suite/messaging/ris")
public class RisEvaluationUpdatedEventData implements IEventData {

    @XmlElement(name = "supplierId")
    private String supplierId;

    /**
     * Written as a categories wrapper with one categoryId element per entry. A null list omits the
     * wrapper entirely.
     */
    @XmlElementWrapper(name = "categories")
    @XmlElement(name = "categoryId")
    private List<String> categories;

    /**
     * Organizations use the same wrapper layout, with organizationId entries.
     */
    @XmlElementWrapper(name = "organizations")
    @XmlElement(name = "organizationId")
    private List<String> organizations;

    @XmlElement(name = "typeCode")
    private String typeCode;

    @XmlElement(name = "scorecardCode")
    private String scorecardCode;

    @XmlElement(name = "code")
    private String code;

    /**
     * Score, impact and likelihood are held as text, so this class does no numeric parsing or
     * range checks. Whatever string is set is written unchanged.
     */
    @XmlElement(name = "score")
    private String score;

    @XmlElement(name = "impact")
    private String impact;

    @XmlElement(name = "likelihood")
    private String likelihood;
    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so the caller's later edits are
     * marshalled.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setOrganizations(List<String> organizations) {
        this.organizations = organizations;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setScorecardCode(String scorecardCode) {
        this.scorecardCode = scorecardCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setImpact(String impact) {
        this.impact = impact;
    }

    public void setLikelihood(String likelihood) {
        this.likelihood = likelihood;
    }
}
