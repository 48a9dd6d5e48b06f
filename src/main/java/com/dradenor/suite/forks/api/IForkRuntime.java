package com.dradenor.suite.forks.api;

import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;

/**
 * Entry point for running an operation in the background.
 */
public interface IForkRuntime {

    /**
     * Queues the operation described by forkDescription with the given input and returns its identity.
     */
    Identity fork(ForkDescription forkDescription, Value inValue);
}
