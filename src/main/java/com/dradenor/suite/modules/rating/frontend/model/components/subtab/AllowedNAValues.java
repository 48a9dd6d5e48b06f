/*
 * Three choices for who may give NA values: only the initiator, only the evaluator, or both.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

public enum AllowedNAValues {

    INITIATOR_ONLY,
    EVALUATOR_ONLY,
    INITIATOR_AND_EVALUATOR,
}
