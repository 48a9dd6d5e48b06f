/*
 * Extends the evaluation type key with scope and configuration fields, written as an eva-type XML
 * type; values are stored exactly as given, with no validation or links between them.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-type", namespace = "http://vendor.example/suite/restws")
public class EVAType extends EVATypeKey {

    /**
     * These elements are not nillable, so a null field is omitted from the output rather than
     * written as nil.
     */
    @XmlElement
    private EVATypeScopeDefinition scope;

    /**
     * The settings from here on are free-form strings, so no allowed-value list is enforced at
     * this layer.
     */
    @XmlElement
    private String subjectOfEvaluation;

    @XmlElement
    private String typeOfEvaluators;

    @XmlElement
    private String pollingMethod;

    @XmlElement
    private String evaluationMethod;

    /**
     * A String rather than a boolean, so any text the client sends is kept as sent.
     */
    @XmlElement
    private String allowConfidential;

    @XmlElement
    private String workflow;

    public EVATypeScopeDefinition getScope() {
        return scope;
    }

    public void setScope(EVATypeScopeDefinition scope) {
        this.scope = scope;
    }

    public String getSubjectOfEvaluation() {
        return subjectOfEvaluation;
    }

    public void setSubjectOfEvaluation(String subjectOfEvaluation) {
        this.subjectOfEvaluation = subjectOfEvaluation;
    }

    public String getPollingMethod() {
        return pollingMethod;
    }

    public void setPollingMethod(String pollingMethod) {
        this.pollingMethod = pollingMethod;
    }

    public String getEvaluationMethod() {
        return evaluationMethod;
    }

    public void setEvaluationMethod(String evaluationMethod) {
        this.evaluationMethod = evaluationMethod;
    }

    public String getAllowConfidential() {
        return allowConfidential;
    }

    public void setAllowConfidential(String allowConfidential) {
        this.allowConfidential = allowConfidential;
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public String getTypeOfEvaluators() {
        return typeOfEvaluators;
    }

    public void setTypeOfEvaluators(String typeOfEvaluators) {
        this.typeOfEvaluators = typeOfEvaluators;
    }
}
