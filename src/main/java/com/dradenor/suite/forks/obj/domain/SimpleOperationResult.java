package com.dradenor.suite.forks.obj.domain;

import com.dradenor.suite.forks.frontend.forms.SimpleResultControlContainerBuilder;
import com.dradenor.suite.forks.obj.IResultControlContainerBuilder;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Represents most simple operation result, that may include just operation status (succeeded, failed,
 * etc.), result summary about operation (for example, how many questionnaire items were created, etc),
 * and the reference to the affected by operation object if any.
 * 
 */
public class SimpleOperationResult implements OperationResult {

    private final boolean failed;
    private final String resultSummary;
    /**
     * May be null when the operation touched no single object.
     */
    private final IdClassPair affectedObject;

    public SimpleOperationResult(boolean failed, String resultSummary, IdClassPair affectedObject) {
        this.failed = failed;
        this.resultSummary = resultSummary;
        this.affectedObject = affectedObject;
    }

    @Override
    public String getOperationResultSummary() {
        return resultSummary;
    }

    @Override
    public IResultControlContainerBuilder getControlBuilder() {
        // A new builder is created on each call, bound to this result.
        return new SimpleResultControlContainerBuilder(this);
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    public IdClassPair getAffectedObject() {
        return affectedObject;
    }

}
