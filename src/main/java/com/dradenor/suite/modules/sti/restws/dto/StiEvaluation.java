/*
 * Full evaluation record for XML binding. It extends the key attributes with result, scope,
 * workflow status and participants, and links a class, type and template held as StiClassSimple,
 * StiTypeSimple and StiTemplateSimple. Every element is nillable, so a null field is written as an
 * xsi:nil element instead of being dropped.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-evalution", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluation extends StiEvaluationKeyAttr {

    /**
     * Result and the three linked entities use the sti_evaluation-prefixed element names.
     * StiEvaluationSearch uses the same names, so both types write these values under identical
     * elements.
     */
    @XmlElement(name = "sti_evaluationResult", nillable = true)
    private String result;
    @XmlElement(name = "scope", nillable = true)
    private StiEvaluationScope scope;
    @XmlElement(name = "sti_evaluationClass", nillable = true)
    private StiClassSimple stiClass;
    @XmlElement(name = "sti_evaluationType", nillable = true)
    private StiTypeSimple stiType;
    @XmlElement(name = "sti_evaluationTemplate", nillable = true)
    private StiTemplateSimple stiTemplate;
    /**
     * Status uses the shared WorkflowStatus type from the core package, the same type
     * StiEvaluationSearch uses.
     */
    @XmlElement(name = "workflowStatus", nillable = true)
    private WorkflowStatus status;

    /**
     * Participants are wrapped in listOfPatricipants, one participant element each; a null list
     * writes the wrapper as xsi:nil and an empty list writes it empty.
     */
    @XmlElementWrapper(name = "listOfPatricipants", nillable = true)
    @XmlElements({
        @XmlElement(name = "participant", type = Participant.class)
        })
    private List<Participant> participants;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public StiEvaluationScope getScope() {
        return scope;
    }

    public void setScope(StiEvaluationScope scope) {
        this.scope = scope;
    }

    public StiClassSimple getStiClass() {
        return stiClass;
    }

    public void setStiClass(StiClassSimple stiClass) {
        this.stiClass = stiClass;
    }

    public StiTypeSimple getStiType() {
        return stiType;
    }

    public void setStiType(StiTypeSimple stiType) {
        this.stiType = stiType;
    }

    public StiTemplateSimple getStiTemplate() {
        return stiTemplate;
    }

    public void setStiTemplate(StiTemplateSimple stiTemplate) {
        this.stiTemplate = stiTemplate;
    }

    public WorkflowStatus getStatus() {
        return status;
    }

    public void setStatus(WorkflowStatus status) {
        this.status = status;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }
}
