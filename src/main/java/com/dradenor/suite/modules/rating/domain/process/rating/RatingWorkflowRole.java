/*
 * Lists rating workflow roles; getId returns the constant's own name, e.g. EVALUATOR gives
 * "EVALUATOR".
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.modules.participant.IWorkflowRole;

public enum RatingWorkflowRole implements IWorkflowRole {
    
    INITIATOR,
    ADMINISTRATOR,
    COORDINATOR,
    EVALUATOR,
    RELEASER,
    APPROVER;

    public String getId() {
        return name();
    }
}
