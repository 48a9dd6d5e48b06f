package com.dradenor.suite.forks.internal.executor;

/**
 * Configuration of an asynchronous executor
 */
public interface IExecutorConfiguration {

    /**
     * Number of tasks the executor can run at the same time.
     */
    int getAvailableSlots();
}
