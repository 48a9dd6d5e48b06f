package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;

import javax.xml.bind.annotation.XmlType;

/**
 * Adds nothing to AbstractDataScope; it exists to give the scope its own XML type name in the risk
 * namespace.
 */
@XmlType( name = "risk-assessment-data-scope", namespace = RisRestConstants.REST_NAMESPACE_RIS )
public class RiskAssessmentPostParameterScope extends AbstractDataScope {
	
}
