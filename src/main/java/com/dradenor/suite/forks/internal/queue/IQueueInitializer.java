/*
 * Builds a queue processor of type T bound to the given async executor, and lets any failure
 * propagate.
 */
package com.dradenor.suite.forks.internal.queue;

import com.dradenor.suite.forks.internal.executor.IAsyncExecutor;

public interface IQueueInitializer<T extends IQueueProcessor> {

    T prepareQueueProcessor(IAsyncExecutor asyncExecutor) throws Exception;

}
