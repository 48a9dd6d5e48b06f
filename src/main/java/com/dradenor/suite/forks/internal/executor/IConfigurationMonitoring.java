/*
 * Lets an executor be wired to an IConfigurationMonitor and register change callbacks.
 * AbstractAsyncExecutor hands each callback to that monitor, so setMonitor must be called before
 * addConfigurationChangeCallback.
 */
package com.dradenor.suite.forks.internal.executor;

import com.dradenor.suite.forks.internal.IFunctionCallback;
import com.dradenor.suite.forks.internal.configuration.IConfigurationMonitor;

public interface IConfigurationMonitoring {

    void setMonitor(IConfigurationMonitor monitor);

    void addConfigurationChangeCallback(IFunctionCallback callback);
}
