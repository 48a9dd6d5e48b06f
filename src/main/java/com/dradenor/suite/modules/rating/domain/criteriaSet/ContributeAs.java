/*
 * Two contribution roles, EVALUATOR and COORDINATOR, with no behavior attached.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum ContributeAs {

    EVALUATOR,
    COORDINATOR

}
