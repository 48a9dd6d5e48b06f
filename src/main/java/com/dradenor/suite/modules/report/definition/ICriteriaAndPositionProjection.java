package com.dradenor.suite.modules.report.definition;

/**
 * Interface should be implemented by CriteriaProjection
 * or any derived projection.
 */
public interface ICriteriaAndPositionProjection { 

}
