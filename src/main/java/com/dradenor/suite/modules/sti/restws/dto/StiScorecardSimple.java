/*
 * Gives StiScorecardSimpleKeyAttr's fields the separate schema type name sti-scorecard-simple,
 * adding no fields.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-scorecard-simple", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiScorecardSimple extends StiScorecardSimpleKeyAttr {

}
