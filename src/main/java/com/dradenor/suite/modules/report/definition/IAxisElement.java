package com.dradenor.suite.modules.report.definition;

/**
 * Interface should be implemented by each and every entity
 * party to be included in CriteriaProjection.
 */
public interface IAxisElement {
}
