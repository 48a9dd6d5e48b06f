/*
 * Wraps a single risk assessment key object as the risk-resource root element and exposes it
 * through the generic response wrapper interface. The element name depends on the runtime class: a
 * RiskAssessment is written as risk-assessment, and a RiskAssessmentSearch as
 * risk-assessment-search.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement( name = "risk-resource" )
@XmlType(name="risk-resource", namespace = RisRestConstants.REST_NAMESPACE_RIS )
public class RiskAssessmentWrapper extends AbstractRestObject implements IResourceResponseWrapper<RiskAssessmentKey> { 

	@XmlElements(value={
			@XmlElement(name="risk-assessment", type=RiskAssessment.class),
			@XmlElement(name="risk-assessment-search",type=RiskAssessmentSearch.class)
	})
	private RiskAssessmentKey riskAssessmentKey;

	public RiskAssessmentKey getRiskAssessmentKey() {
		return riskAssessmentKey;
	}

	public void setRiskAssessmentKey(RiskAssessmentKey riskAssessmentKey) {
		this.riskAssessmentKey = riskAssessmentKey;
	}
	
	/**
	 * This returns the same field as getRiskAssessmentKey, so the two accessors always agree.
	 */
	@Override
	public RiskAssessmentKey getWrappedObject() {
		return riskAssessmentKey;
	}

	
}
