/*
 * Four status reference rule values, as plain constants with no fields or methods.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum StatusReferenceRule {

    ALL,
    LATEST,
    ONLY_RELEASED,
    AT_LEAST_FINISHED;
}
