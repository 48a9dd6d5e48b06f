/*
 * Result that reports not failed and returns null for both the summary and the control builder, so
 * callers must handle null.
 */
package com.dradenor.suite.forks.obj.domain;

import com.dradenor.suite.forks.obj.IResultControlContainerBuilder;

public class IterationOperationResult implements OperationResult {

    @Override
    public String getOperationResultSummary() {
        return null;
    }

    @Override
    public IResultControlContainerBuilder getControlBuilder() {
        return null;
    }

    @Override
    public boolean isFailed() {
        return false;
    }

}
