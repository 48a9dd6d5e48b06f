/*
 * Holds the risk assessment fields carried in search results, on top of the key: type, template,
 * index, likelihood, impact, suppliers and workflow status. Unlike RiskAssessment, it carries a
 * supplier list instead of scope, participants and result details.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "risk-assessment-search", namespace = RisRestConstants.REST_NAMESPACE_RIS)
public class RiskAssessmentSearch extends RiskAssessmentKey
{	
	@XmlElement(nillable = true)
	private RiskType type;
	
	@XmlElement(nillable = true)
	private RiskTemplate template;

	@XmlElement(nillable=true)
	private String riskIndex;
	
	@XmlElement(nillable=true)
	private String likelihood;

	@XmlElement(nillable=true)
	private String impact;
	
	/**
	 * This wrapper is not nillable, so a null list leaves out the suppliers element entirely,
	 * while an empty list writes an empty wrapper. Each entry is written as supplier.
	 */
	@XmlElementWrapper(name = "suppliers", nillable = false)
	@XmlElement(name="supplier")
	private List<KeyAttrSupplier> suppliers;
	
	/**
	 * This is written as workflowStatus, the same element name that RiskAssessment uses.
	 */
	@XmlElement(nillable = true, name="workflowStatus")
	private WorkflowStatus status;

	public String getRiskIndex() {
		return riskIndex;
	}

	public void setRiskIndex(String riskIndex) {
		this.riskIndex = riskIndex;
	}

	public String getLikelihood() {
		return likelihood;
	}

	public void setLikelihood(String likelihood) {
		this.likelihood = likelihood;
	}

	public String getImpact() {
		return impact;
	}

	public void setImpact(String impact) {
		this.impact = impact;
	}

	public RiskType getType() {
		return type;
	}

	public void setType(RiskType type) {
		this.type = type;
	}

	public List<KeyAttrSupplier> getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(List<KeyAttrSupplier> suppliers) {
		this.suppliers = suppliers;
	}

	public WorkflowStatus getStatus() {
		return status;
	}

	public void setStatus(WorkflowStatus status) {
		this.status = status;
	}

	public RiskTemplate getTemplate() {
		return template;
	}

	public void setTemplate(RiskTemplate template) {
		this.template = template;
	}
	
}
