/*
 * Carries what a step executor receives for one run. This is the typed input value, the identities
 * of the step execution and the operation, and the account pair. All of these are fixed at
 * construction, and only addInfoKey can change afterwards.
 */
package com.dradenor.suite.forks.obj;

import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * In is bounded by Value, matching the In parameter of IStepExecutor.execute.
 */
public class Context<In extends Value> {

    private final In inValue;
    private final Identity stepExecutionIdentity;
    private final Identity operationIdentity;
    private final IdClassPair accountPair;

    /**
     * Unlike the constructor fields, this is mutable and stays null until setAddInfoKey is called.
     */
    private String addInfoKey;

    public Context(
            final In inValue,
            final Identity stepExecutionIdentity,
            final Identity operationIdentity,
            final IdClassPair accountPair) {

        this.inValue = inValue;
        this.stepExecutionIdentity = stepExecutionIdentity;
        this.operationIdentity = operationIdentity;
        this.accountPair = accountPair;
    }

    public In getInValue() {
        return inValue;
    }

    public Identity getStepExecutionIdentity() {
        return stepExecutionIdentity;
    }

    public Identity getOperationIdentity() {
        return operationIdentity;
    }

    public IdClassPair getAccountPair() {
        return accountPair;
    }

    public String getAddInfoKey() {
        return addInfoKey;
    }

    public void setAddInfoKey(String addInfoKey) {
        this.addInfoKey = addInfoKey;
    }

}
