/*
 * Gives the shared risk assessment data its own ris-assessment root element in the RIS REST
 * namespace and adds no fields.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement( name = "ris-assessment" )
@XmlType( name = "ris-assessment", namespace = RisRestConstants.REST_NAMESPACE_RIS )
public class AssessmentPostParameter extends BaseRiskAssessmentData {
}
