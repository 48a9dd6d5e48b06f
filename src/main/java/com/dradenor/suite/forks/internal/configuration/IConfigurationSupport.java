package com.dradenor.suite.forks.internal.configuration;

import com.dradenor.suite.forks.internal.executor.IExecutorConfiguration;

/**
 * Marks a component that works with an executor configuration of type T.
 */
public interface IConfigurationSupport<T extends IExecutorConfiguration> {
}
