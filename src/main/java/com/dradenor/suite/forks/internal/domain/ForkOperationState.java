/*
 * Lifecycle of a whole operation.
 */
package com.dradenor.suite.forks.internal.domain;

/**
 * State of a fork operation; the last three are final.
 */
public enum ForkOperationState {
    READY,
    WORKING,
    COMPLETED_OK,
    COMPLETED_FAIL,
    STOPPED;

    /**
     * True for the three end states; null and the two active states give false.
     */
    public static boolean isCompleted(ForkOperationState state) {
        return state == COMPLETED_OK || state == COMPLETED_FAIL || state == STOPPED;
    }
}
