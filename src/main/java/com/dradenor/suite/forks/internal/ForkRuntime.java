/*
 * Schedules fork steps: the queue processor stores operations and picks the next runnable step,
 * the executor runs steps asynchronously, and this class counts the steps in flight against the
 * executor's slot limit. Startup, a new fork and every finished step end in dispatch, which fills
 * free slots until the limit is reached or nothing is runnable. dispatch and release share this
 * object's monitor, so running only changes under that lock.
 */
package com.dradenor.suite.forks.internal;

import com.google.common.base.Optional;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.forks.api.IForkRuntime;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.executor.IAsyncExecutor;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.internal.queue.IQueueInitializer;
import com.dradenor.suite.forks.internal.queue.IQueueProcessor;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.spring.initializer.Initializable;

import org.springframework.beans.factory.annotation.Required;

/**
 * Runs forked operations: queues them in the queue processor and hands their steps to the executor while it
 * has free slots; each finished step is reported back to the queue processor and frees its slot.
 */
public class ForkRuntime implements IForkRuntime, Initializable {

    private IQueueProcessor queueProcessor;
    private IQueueInitializer<? extends IQueueProcessor> queueInitializer;
    private IAsyncExecutor<?> executor;
    /**
     * Steps handed to the executor whose callback has not fired yet.
     */
    private int running;

    /**
     * With a queue initializer, the queue processor is built by it, with the operations left unfinished by the
     * last run.
     */
    @Override
    public void init() throws Exception {
        // An initializer, when set, replaces any queue processor given through the setter.
        if (queueInitializer != null) {
            queueProcessor = queueInitializer.prepareQueueProcessor(executor);
        }
        // Lets steps already waiting in the queue run without waiting for a new fork.
        dispatch();
    }

    @Override
    public Identity fork(ForkDescription forkDescription, Value inValue) {
        // fork itself is not synchronized; the put happens outside the lock, and dispatch then
        // takes it.
        Identity identity = queueProcessor.put(forkDescription, inValue);
        dispatch();
        return identity;
    }

    private synchronized void dispatch() {
        // The slot limit is read again on every pass, so a changed configuration applies from the
        // next dispatch. With 2 slots and 3 runnable steps, two are pended and running stops at 2;
        // the first completion calls release, running drops to 1, and the third step is pended.
        while (running < executor.getConfiguration().getAvailableSlots()) {
            Optional<ITask> task = queueProcessor.calculateNextStepForExecution();
            if (!task.isPresent()) {
                return;
            }
            // The slot is taken before anything can fail; if a notification or pend throws, the
            // finally below returns it and the exception leaves dispatch.
            running++;
            final Identity stepIdentity = task.get().getStepIdentity();
            boolean pended = false;
            try {
                queueProcessor.onSentToExecution(stepIdentity);
                queueProcessor.onStartExecution(stepIdentity);
                // Monitors are reentrant, so an executor that fires a callback before pend returns
                // re-enters release and dispatch on the same thread.
                executor.pend(task.get(), new ICompleteCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            queueProcessor.onSuccess(stepIdentity);
                        } finally {
                            // Running release in finally frees the slot even when the queue
                            // processor throws while recording the outcome.
                            release();
                        }
                    }

                    @Override
                    public void onFailure(BusinessException e) {
                        try {
                            queueProcessor.onFailure(stepIdentity, e);
                        } finally {
                            release();
                        }
                    }
                }, new IErrorCallback() {
                    @Override
                    public void onError(Throwable t) {
                        try {
                            queueProcessor.onFailure(stepIdentity, t);
                        } finally {
                            release();
                        }
                    }
                });
                pended = true;
            } finally {
                if (!pended) {
                    running--;
                }
            }
        }
    }

    private synchronized void release() {
        running--;
        dispatch();
    }

    public void setQueueProcessor(IQueueProcessor queueProcessor) {
        this.queueProcessor = queueProcessor;
    }

    public void setQueueInitializer(IQueueInitializer<? extends IQueueProcessor> queueInitializer) {
        this.queueInitializer = queueInitializer;
    }

    @Required
    public void setExecutor(IAsyncExecutor<?> executor) {
        this.executor = executor;
    }
}
