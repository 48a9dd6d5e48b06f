/*
 * Describes one evaluation row of a search result by adding supplier, result, score, class, type,
 * template, validity dates and workflow status to the fields of EVAEvaluationKey.
 * EVAEvaluationSearchList serializes a list of these under an evaluations wrapper. Every accessor
 * stores or returns its field unchanged except the presentation score getter, which appends a
 * percent sign.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.postfunction.dto.EVAEvaluationTemplateReference;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-search", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationSearch extends EVAEvaluationKey {

	@XmlElement(nillable = true)
	private KeyAttrSupplier supplier;

	@XmlElement(nillable = true)
	private String evaluationResult;

	@XmlElement(nillable = true)
	private String presentationScore;

	/**
	 * Class and type are held as key objects, not full entities, so a search row carries only
	 * their identifying attributes.
	 */
	@XmlElement(nillable = true)
	private EVAClassKey evaluationClass;

	@XmlElement(nillable = true)
	private EVATypeKey evaluationType;

	@XmlElement(nillable = true, name ="evaluationTemplate")
	private EVAEvaluationTemplateReference evaluationTemplate;

	/**
	 * Both validity bounds are kept as plain text; nothing here parses them or checks that
	 * validFrom comes before validTo.
	 */
	@XmlElement(nillable = true)
	private String validFrom;

	@XmlElement(nillable = true)
	private String validTo;

	@XmlElement(nillable = true, name = "workflowStatus")
	private WorkflowStatus workflowStatus;

	public EVAEvaluationSearch() {
		super();
	}

	public String getEvaluationResult() {
		return this.evaluationResult;
	}

	public void setEvaluationResult(String evaluationResult) {
		this.evaluationResult = evaluationResult;
	}


	/**
	 * The stored text gets a percent sign appended on each read, so the getter does not return
	 * what the setter stored; for example, setPresentationScore("85") followed by
	 * getPresentationScore() yields "85%".
	 */
	public String getPresentationScore() {
		return this.presentationScore + "%";
	}

	public void setPresentationScore(String presentationScore) {
		this.presentationScore = presentationScore;
	}

	public EVAClassKey getEvaluationClass() {
		return this.evaluationClass;
	}

	public void setEvaluationClass(final EVAClassKey classificationClass) {
		this.evaluationClass = classificationClass;
	}

	public EVATypeKey getEvaluationType() {
		return this.evaluationType;
	}

	public void setEvaluationType(final EVATypeKey classificationType) {
		this.evaluationType = classificationType;
	}

	public EVAEvaluationTemplateReference getEvaluationTemplate() {
		return this.evaluationTemplate;
	}

	public void setEvaluationTemplate(EVAEvaluationTemplateReference evaluationTemplate) {
		this.evaluationTemplate = evaluationTemplate;
	}

	public KeyAttrSupplier getSupplier() {
		return this.supplier;
	}

	public void setSupplier(KeyAttrSupplier supplier) {
		this.supplier = supplier;
	}

	public String getValidFrom() {
		return this.validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return this.validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public WorkflowStatus getWorkflowStatus() {
		return this.workflowStatus;
	}

	public void setWorkflowStatus(final WorkflowStatus workflowStatus) {
		this.workflowStatus = workflowStatus;
	}

}
