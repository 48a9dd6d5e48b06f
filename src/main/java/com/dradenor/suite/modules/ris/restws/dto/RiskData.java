/*
 * Binds the shared risk assessment data to the risk-data root element and adds no fields.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement( name = "risk-data" )
@XmlType( name = "risk-data", namespace = RisRestConstants.REST_NAMESPACE_RIS )
public class RiskData extends BaseRiskAssessmentData {
}
