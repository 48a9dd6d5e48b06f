/*
 * Distinct schema type for scorecard search rows; adds nothing to StiScorecardKeyAttr.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-scorecard-search", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiScorecardSearch extends StiScorecardKeyAttr {


}
