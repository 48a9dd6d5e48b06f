/*
 * Stored by name in STEPSTATE; the converter creates every step as CREATED.
 */
package com.dradenor.suite.forks.internal.domain;

/**
 * State of one step of a fork operation.
 */
public enum ForkOperationStepState {
    CREATED,
    PENDED2EXE,
    PROCESSING,
    FINISHED,
    FAILED,
    STOPPED
}
