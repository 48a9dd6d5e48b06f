package com.dradenor.suite.forks.internal.executor;

import com.google.common.util.concurrent.ListenableFuture;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.ICompleteCallback;
import com.dradenor.suite.forks.internal.IErrorCallback;
import com.dradenor.suite.forks.internal.configuration.IConfigurationSupport;
import com.dradenor.suite.forks.obj.Value;

/**
 * Pending and executing task in separate thread (whatsoever), providing callback
 *
 */
public interface IAsyncExecutor<T extends IExecutorConfiguration> extends IConfigurationSupport<T>, IConfigurationMonitoring {

    /**
     * Pend task for execution
     * @param task task to execute
     * @param callback callback on success
     * @param failCallback callback on failure
     */
    <V extends Value> void pend(ITask<V> task, ICompleteCallback callback, IErrorCallback failCallback);

    /**
     * Notify asynchronous executor for fresh-restored task, and ask action for it (e.g wait, re-send, ...)
     */
    ListenableFuture<ActionForRestoredTask> askActionForRestoredTask(Identity taskIdentity);

    /**
     * @return configuration
     */
    T getConfiguration();

    /**
     * Shutdown any necessary resources.
     */
    void shutdown();
}
