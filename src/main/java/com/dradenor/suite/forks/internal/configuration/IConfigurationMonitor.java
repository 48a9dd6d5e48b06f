/*
 * Registration point for configuration-change callbacks; the shown implementation keeps every one
 * and calls each on change.
 */
package com.dradenor.suite.forks.internal.configuration;

import com.dradenor.suite.forks.internal.IFunctionCallback;

/**
 * Watches an executor configuration and calls the callback when it changes.
 */
public interface IConfigurationMonitor {

    void setConfigurationChangingCallback(IFunctionCallback callback);
}
