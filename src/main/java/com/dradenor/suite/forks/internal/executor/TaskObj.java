/*
 * Mutable ITask implementation. The value, the step and fork identities, and the fork reference
 * are fixed at construction, while the account pair, login and additional info are filled in later
 * through setters. Equality and hashing use only the step and fork identities. Two tasks for the
 * same step in the same fork are therefore equal even when their values or accounts differ.
 */
package com.dradenor.suite.forks.internal.executor;

import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.object.IdClassPair;

public class TaskObj<V extends Value> implements ITask<V> {

    /**
     * A fixed serialVersionUID lets serialized tasks be read back as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 2561786388699636480L;
    private final V value;
    private final Identity stepIdentity;
    private final Identity forkIdentity;
    private final IForkRef forkRef;
    /**
     * Null until setAccoutIdClassPair is called; ContextCreator passes it to the Context
     * unchanged.
     */
    private IdClassPair accoutIdClassPair;
    /**
     * A null or blank login makes ExecutorServiceAsyncExecutor run the step as system instead of
     * as this account.
     */
    private String accountLogin;
    private String additionalInfo; // optional field to add some additional information

    /**
     * Both identities must be non-null, because equals and hashCode dereference them without
     * checks.
     */
    public TaskObj(IForkRef forkRef, Identity stepIdentity, Identity forkIdentity, V value) {
        this.forkIdentity = forkIdentity;
        this.value = value;
        this.stepIdentity = stepIdentity;
        this.forkRef = forkRef;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public Identity getStepIdentity() {
        return stepIdentity;
    }

    @Override
    public Identity getForkIdentity() {
        return forkIdentity;
    }

    @Override
    public IForkRef getForkRef() {
        return forkRef;
    }

    @Override
    public IdClassPair getAccountIdClassPair() {
        return accoutIdClassPair;
    }

    public void setAccoutIdClassPair(IdClassPair accoutIdClassPair) {
        this.accoutIdClassPair = accoutIdClassPair;
    }

    @Override
    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass instead of using instanceof, so an instance of a subclass never equals
        // a plain TaskObj.
        if (o == null || getClass() != o.getClass()) return false;

        TaskObj<?> taskObj = (TaskObj<?>) o;

        // The value, account pair, login and additional info take no part in equality.
        return stepIdentity.equals(taskObj.stepIdentity) && forkIdentity.equals(taskObj.forkIdentity);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, with the usual multiplier of 31, so
        // equal tasks always hash alike.
        int result = stepIdentity.hashCode();
        result = 31 * result + forkIdentity.hashCode();
        return result;
    }

    @Override
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
