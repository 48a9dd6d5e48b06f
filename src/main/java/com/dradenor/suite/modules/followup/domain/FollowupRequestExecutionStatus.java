package com.dradenor.suite.modules.followup.domain;

/**
 * Execution status of the follow up request, used to determine whether request
 * is collecting data or finished.
 */
public enum FollowupRequestExecutionStatus {

    /**
     * Stored by name in a 50-character column, so renaming a constant breaks existing rows.
     */
    COLLECTING, DONE
    
}
