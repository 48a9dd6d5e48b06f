/*
 * Gives AbstractDataScope its own schema type name, sti-evalution-scope, for StiEvaluation's scope
 * element; adds no fields.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-evalution-scope", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluationScope extends AbstractDataScope {
}
