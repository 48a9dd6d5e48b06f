package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;

import javax.xml.bind.annotation.XmlType;

/**
 * Scope given when a strategic importance is initiated; adds no fields to the inherited scope.
 */
@XmlType(name = "sti-evaluation-data-scope", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluationDataScope extends AbstractDataScope {
}
