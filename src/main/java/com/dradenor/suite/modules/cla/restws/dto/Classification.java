/*
 * JAXB object for a full classification in the REST layer, extending ClassificationKey with its
 * template, scope, descriptive texts, score, score detail, workflow status, class and type. Each
 * field is bound directly as an XML element. The accessors only read and assign fields, with no
 * validation.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification", namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class Classification extends ClassificationKey {

    /**
     * Not nillable, so when this is null the element is left out of the XML instead of being
     * written as a nil element.
     */
    @XmlElement
    private ClassificationTemplateKey classificationTemplate;

    /**
     * Nillable fields like this one are written as an xsi:nil element when null, so the element
     * still appears without a value.
     */
    @XmlElement(nillable = true)
    private ClassificationScope scope;

    @XmlElement(nillable = true)
    private String definition;

    @XmlElement(nillable = true)
    private String strategy;

    @XmlElement(nillable = true)
    private String actionPlan;

    /**
     * The score is held as text, not as a number.
     */
    @XmlElement(nillable = true)
    private String score;

    @XmlElement(nillable = true, name = "scoreDetail")
    private ClassificationScoreDetail  scoreDetail;

    /**
     * Serialized as workflowStatus, not status, so XML clients must use that name.
     */
    @XmlElement(nillable = true, name = "workflowStatus")
    private WorkflowStatus status;

    /**
     * Serialized as classDefinition, while the accessors keep the Java name classificationClass.
     */
    @XmlElement(nillable = true, name = "classDefinition")
    private ClassificationClassKey classificationClass;

    /**
     * The class and type are referenced by their key objects only, not as full classes or types.
     */
    @XmlElement(nillable = true)
    private ClassificationTypeKey classificationType;

    public ClassificationScoreDetail getScoreDetail()
    {
        return scoreDetail;
    }

    public void setScoreDetail(ClassificationScoreDetail scoreDetail)
    {
        this.scoreDetail = scoreDetail;
    }

    public ClassificationClassKey getClassificationClass()
    {
        return classificationClass;
    }

    public void setClassificationClass(ClassificationClassKey classificationClass)
    {
        this.classificationClass = classificationClass;
    }

    public ClassificationTypeKey getClassificationType() {
        return classificationType;
    }

    public void setClassificationType(ClassificationTypeKey classificationType) {
        this.classificationType = classificationType;
    }


    public ClassificationScope getScope() {
        return scope;
    }

    public void setScope(ClassificationScope scope) {
        this.scope = scope;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getActionPlan() {
        return actionPlan;
    }

    public void setActionPlan(String actionPlan) {
        this.actionPlan = actionPlan;
    }

    public WorkflowStatus getStatus() {
        return status;
    }

    public void setStatus(WorkflowStatus status) {
        this.status = status;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

	public ClassificationTemplateKey getClassificationTemplate() {
		return classificationTemplate;
	}

	public void setClassificationTemplate(
			ClassificationTemplateKey classificationTemplate) {
		this.classificationTemplate = classificationTemplate;
	}
    
    

}
