/*
 * Builds the Context handed to a step executor from a task's value, step and fork identities, and
 * account pair.
 */
package com.dradenor.suite.forks.internal.executor;

import com.dradenor.suite.forks.obj.Context;
import com.dradenor.suite.forks.obj.Value;

public class ContextCreator {

    public static <X extends Value> Context<X> createContext(ITask<X> task) {
        Context<X> ctx = new Context<>(task.getValue(), task.getStepIdentity(), task.getForkIdentity(), task.getAccountIdClassPair());
        // Additional info is copied in through a setter because the Context constructor does not
        // take it; a null value is passed on as is.
        ctx.setAddInfoKey(task.getAdditionalInfo());
        return ctx;
    }
}
