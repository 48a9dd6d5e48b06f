/*
 * Two rating-type reference rule values, as plain constants without fields or behavior.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum RatingTypeReferenceRule {
    ANY,
    EVA_PERFORMANCE_TYPE;
}
