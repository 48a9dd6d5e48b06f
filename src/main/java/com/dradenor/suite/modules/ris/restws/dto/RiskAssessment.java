/*
 * Carries one full risk assessment for XML binding. It adds scope, index, likelihood and impact
 * values, workflow status, type, template, three result-detail blocks and a participant list to
 * the key type. Every element is declared nillable, so an unset field can be written as an
 * explicit nil element. The accessors only get and set fields and do no validation.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "risk-assessment", namespace = RisRestConstants.REST_NAMESPACE_RIS)
public class RiskAssessment extends RiskAssessmentKey
{

	/**
	 * Scope uses RiskScope, which adds a contract list to the shared data scope.
	 */
	@XmlElement(nillable = true)
	private RiskScope scope;


	@XmlElement(nillable = true)
	private String riskIndex;

	
	@XmlElement(nillable = true)
	private String likelihood;

	@XmlElement(nillable = true)
	private String impact;
	
	/**
	 * This is bound as workflowStatus rather than status, so the XML name differs from the Java
	 * property name.
	 */
	@XmlElement(nillable = true, name="workflowStatus")
	private WorkflowStatus status;
	
	@XmlElement(nillable = true)
	private RiskType type;
	
	@XmlElement(nillable = true)
	private RiskTemplate template;
	
	
	/**
	 * The three detail fields share the RiskResultDetails type and differ only by element name.
	 */
	@XmlElement(nillable = true)
	private RiskResultDetails riskScoreDetails;
	
	@XmlElement(nillable = true)
	private RiskResultDetails likelihoodDetails;
	
	@XmlElement(nillable = true)
	private RiskResultDetails impactDetails;
	
	/**
	 * Participants sit inside a wrapper element named exactly listOfPatricipants, and each entry
	 * is written as participant. Renaming either name changes the XML that readers and writers
	 * must match.
	 */
	@XmlElementWrapper( name = "listOfPatricipants", nillable = true )
	@XmlElements( value =
		{
				@XmlElement( name = "participant", type = Participant.class )
		} )
	private List<Participant> participants;	
	

	public RiskScope getScope() {
		return scope;
	}

	public void setScope(RiskScope scope) {
		this.scope = scope;
	}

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


	public WorkflowStatus getStatus() {
		return status;
	}

	public void setStatus(WorkflowStatus status) {
		this.status = status;
	}
	
	public RiskType getType() {
		return type;
	}
	
	public void setType(RiskType type) {
		this.type = type;
	}

	public RiskTemplate getTemplate() {
		return template;
	}

	public void setTemplate(RiskTemplate template) {
		this.template = template;
	}


	public RiskResultDetails getRiskScoreDetails() {
		return riskScoreDetails;
	}


	public void setRiskScoreDetails(RiskResultDetails riskScoreDetails) {
		this.riskScoreDetails = riskScoreDetails;
	}


	public RiskResultDetails getLikelihoodDetails() {
		return likelihoodDetails;
	}


	public void setLikelihoodDetails(RiskResultDetails likelihoodDetails) {
		this.likelihoodDetails = likelihoodDetails;
	}


	public RiskResultDetails getImpactDetails() {
		return impactDetails;
	}


	public void setImpactDetails(RiskResultDetails impactDetails) {
		this.impactDetails = impactDetails;
	}


	public List<Participant> getParticipants() {
		return participants;
	}


	/**
	 * The given list reference is stored as is. Because the wrapper is nillable, a null list is
	 * written as a nil listOfPatricipants element.
	 */
	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}
	
}
