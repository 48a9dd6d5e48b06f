/*
 * Business rule DTO for the risk module, serialized as "risBusinessRule".
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;
import com.dradenor.suite.modules.ris.restws.resource.RiskResourceConstants;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "risBusinessRule" )
public class RisBusinessRule extends BusinessRule {

	/**
	 * Sets the inherited entity and module fields, so every new rule is tagged with the entity
	 * "risAssessment" and ModuleConstants.RIS.
	 */
	public RisBusinessRule() {
		entity = RiskResourceConstants.RISK_ENTITY;
		module = ModuleConstants.RIS;
	}
	
	
}
