/*
 * Holds the changing state of one step inside a stored operation. The identity and the owning
 * OperationItem are fixed when the object is built. The result and status start as null and are
 * filled in later through their setters.
 */
package com.dradenor.suite.forks.internal.store;

import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.domain.ForkOperationStepState;
import com.dradenor.suite.forks.obj.Value;

public final class StepItem {
    /**
     * Stays null until setResult is called, so a caller must handle a missing result.
     */
    private Value result;
    private ForkOperationStepState status;
    private final Identity identity;
    private final OperationItem operationItem;

    public StepItem(
            final Identity identity,
            final OperationItem operationItem) {

        this.identity = identity;
        this.operationItem = operationItem;
    }

    public Value getResult() {
        return result;
    }

    public void setResult(final Value result) {
        this.result = result;
    }

    public ForkOperationStepState getStatus() {
        return status;
    }

    public void setStatus(final ForkOperationStepState status) {
        this.status = status;
    }

    public Identity getIdentity() {
        return identity;
    }

    public OperationItem getOperationItem() {
        return operationItem;
    }
}
