/*
 * JAXB payload for starting a risk assessment, read from the posted XML into plain fields that
 * callers fetch through getters. @XmlSeeAlso lets JAXB also bind AssessmentPostParameter and
 * RiskData when only this type is registered. Every element is nillable, so a null field is
 * written as an explicit nil element rather than left out.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The data posted to start a risk assessment: template code, title, scope, participants and
 * whether to start it at once.
 */
@XmlType(name = "base-risk-assessment-data", namespace = RisRestConstants.REST_NAMESPACE_RIS)
@XmlSeeAlso({ AssessmentPostParameter.class, RiskData.class })
public class BaseRiskAssessmentData extends AbstractRestObject {

    @XmlElement(nillable = true)
    private String templateCode;

    @XmlElement(nillable = true)
    private String title;

    @XmlElement(name = "scope", nillable = true)
    private RiskAssessmentPostParameterScope scope;

    // Items appear as participant elements inside a participants wrapper. The list is stored as
    // given, and a null list makes the wrapper itself nil.
    @XmlElement(name = "participant", nillable = true)
    @XmlElementWrapper(name = "participants", nillable = true)
    private List<Participant> participants;

    // Kept as raw text; nothing here turns it into a boolean, so how its values are read is up to
    // the caller.
    @XmlElement(nillable = true)
    private String autostart;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RiskAssessmentPostParameterScope getScope() {
        return scope;
    }

    public void setScope(RiskAssessmentPostParameterScope scope) {
        this.scope = scope;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public String getAutostart() {
        return autostart;
    }

    public void setAutostart(String autostart) {
        this.autostart = autostart;
    }
}
