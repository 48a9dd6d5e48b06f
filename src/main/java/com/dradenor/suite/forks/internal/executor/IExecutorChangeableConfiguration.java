package com.dradenor.suite.forks.internal.executor;

/**
 * Configuration whose values can change at runtime, for example available slots.
 */
public interface IExecutorChangeableConfiguration extends IExecutorConfiguration {

    /**
     * Notify that configuration has changed (e.g. available slots)
     */
    void triggerConfigurationChanges();
}
