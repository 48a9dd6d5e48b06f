/*
 * Runs each pended task synchronously on the calling thread and reports through the same callbacks
 * as the pooled executor: success or a BusinessException to the completion callback, and any other
 * Throwable to the error callback. It reports one available slot and answers every restored task
 * with RESEND. shutdown only clears a flag, so later pend calls throw TaskExecutionException.
 */
package com.dradenor.suite.forks.internal.executor.impl;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.ICompleteCallback;
import com.dradenor.suite.forks.internal.IErrorCallback;
import com.dradenor.suite.forks.internal.configuration.ForkConfigurationEnvironment;
import com.dradenor.suite.forks.internal.exception.TaskExecutionException;
import com.dradenor.suite.forks.internal.executor.ActionForRestoredTask;
import com.dradenor.suite.forks.internal.executor.ContextCreator;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.obj.IStepExecutor;
import com.dradenor.suite.forks.obj.Value;

/**
 * Executes task in same thread
 *
 */
public class SameThreadAsyncExecutor extends AbstractAsyncExecutor<ThreadPoolExecutorConfiguration> {

    /**
     * Holds one slot, because only the caller's thread does the work.
     */
    private final ThreadPoolExecutorConfiguration threadPoolExecutorConfiguration;

    /**
     * Specify whether executor is not shutdown yet
     */
    private boolean running = true;
    /**
     * Must be set before pend, since it maps a task's fork reference to its step executor.
     */
    private ForkConfigurationEnvironment forkConfigurationEnvironment;


    public SameThreadAsyncExecutor() {
        this.threadPoolExecutorConfiguration = new ThreadPoolExecutorConfiguration();
        this.threadPoolExecutorConfiguration.setAvailableSlots(1);
    }

    @Override
    public <V extends Value> void pend(ITask<V> task, ICompleteCallback callback, IErrorCallback failCallback) {
        // Checked before any work is done. After shutdown the caller gets an unchecked
        // TaskExecutionException, and neither callback is called.
        if (running == false) {
            throw new TaskExecutionException();
        }
        // Unlike the pooled executor, this one switches no account, so the step runs under
        // whatever identity the calling thread already has.
        try {
            IStepExecutor stepRunner = forkConfigurationEnvironment.getExecutorFrom(task.getForkRef());
            stepRunner.execute(ContextCreator.createContext(task));
            // onSuccess is called inside the try, so an exception it throws is also routed to
            // onFailure or onError.
            callback.onSuccess();
        } catch (BusinessException e) {
            // BusinessException is caught before Throwable, so it reaches the completion callback
            // and not failCallback.
            callback.onFailure(e);
        } catch (Throwable t) {
            // Catching Throwable sends Errors as well as runtime exceptions to failCallback
            // instead of up the caller's stack.
            failCallback.onError(t);
        }
    }

    @Override
    public ListenableFuture<ActionForRestoredTask> askActionForRestoredTask(Identity taskIdentity) {
        return Futures.immediateFuture(ActionForRestoredTask.resend(taskIdentity));
    }


    @Override
    public ThreadPoolExecutorConfiguration getConfiguration() {
        return threadPoolExecutorConfiguration;
    }

    @Override
    public void shutdown() {
        // executor is in any case on caller's thread, just remember this state
        // to fail next pending request
        running = false;
    }

    public void setForkConfigurationEnvironment(ForkConfigurationEnvironment forkConfigurationEnvironment) {
        this.forkConfigurationEnvironment = forkConfigurationEnvironment;
    }
}
