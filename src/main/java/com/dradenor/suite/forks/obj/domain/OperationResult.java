package com.dradenor.suite.forks.obj.domain;

import com.dradenor.suite.forks.obj.IResultControlContainerBuilder;

/**
 * Outcome of a fork operation, which also supplies the builder for its result display.
 */
public interface OperationResult {

    /**
     * Returns summary of operation that includes applied filters if any.
     */
    String getOperationResultSummary();

    IResultControlContainerBuilder getControlBuilder();

    /**
     * Distinguishes a failed run from a successful one.
     */
    boolean isFailed();

}
