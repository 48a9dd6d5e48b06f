/*
 * Base class for executors. It holds the configuration monitor and routes configuration change
 * callbacks to it.
 */
package com.dradenor.suite.forks.internal.executor.impl;

import com.dradenor.suite.forks.internal.IFunctionCallback;
import com.dradenor.suite.forks.internal.configuration.IConfigurationMonitor;
import com.dradenor.suite.forks.internal.executor.IAsyncExecutor;
import com.dradenor.suite.forks.internal.executor.IExecutorConfiguration;

import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractAsyncExecutor<T extends IExecutorConfiguration> implements IAsyncExecutor<T> {

    private IConfigurationMonitor monitor;

    @Override
    @Required
    public void setMonitor(IConfigurationMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void addConfigurationChangeCallback(IFunctionCallback callback) {
        // The callback is handed to the monitor and not stored here.
        monitor.setConfigurationChangingCallback(callback);
    }
}
