/*
 * Runs tasks on a fixed-size thread pool wrapped as a Guava listening executor. pend submits a job
 * that looks up the step executor from the task's fork reference, builds a Context, and runs the
 * step as the task's account or as system. A future callback then reports success, a business
 * failure or any other error. The pool size also becomes the reported number of available slots,
 * restored tasks are always answered with RESEND, and shutdown stops the pool from taking new
 * work.
 */
package com.dradenor.suite.forks.internal.executor.impl;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.ICompleteCallback;
import com.dradenor.suite.forks.internal.IErrorCallback;
import com.dradenor.suite.forks.internal.configuration.ForkConfigurationEnvironment;
import com.dradenor.suite.forks.internal.executor.ActionForRestoredTask;
import com.dradenor.suite.forks.internal.executor.ContextCreator;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.obj.IStepExecutor;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Required;

public class ExecutorServiceAsyncExecutor extends AbstractAsyncExecutor<ThreadPoolExecutorConfiguration> {

    /**
     * The slot count is set once from threadCount and never changed afterwards in this class.
     */
    private final ThreadPoolExecutorConfiguration threadPoolExecutorConfiguration;
    private final ListeningExecutorService executorService;
    private ForkConfigurationEnvironment configurationEnvironment;
    private AuthenticationRunner authenticationRunner;

    /**
     * threadCount must be positive; Executors.newFixedThreadPool throws IllegalArgumentException
     * otherwise.
     */
    public ExecutorServiceAsyncExecutor(int threadCount) {
        this.executorService = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(threadCount));
        ThreadPoolExecutorConfiguration threadPoolExecutorConfiguration = new ThreadPoolExecutorConfiguration();
        threadPoolExecutorConfiguration.setAvailableSlots(threadCount);
        this.threadPoolExecutorConfiguration = threadPoolExecutorConfiguration;
    }


    @Override
    public ThreadPoolExecutorConfiguration getConfiguration() {
        return threadPoolExecutorConfiguration;
    }

    @Override
    public <V extends Value> void pend(final ITask<V> task, final ICompleteCallback callback, final IErrorCallback failCallback) {
        // The submitted Runnable completes with a null result, which onSuccess ignores.
        ListenableFuture future = this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the worker thread when the job starts, so
                // configurationEnvironment must already be set by then.
                final IStepExecutor stepRunner = configurationEnvironment.getExecutorFrom(task.getForkRef());
                // Wraps the step call in a command so the authentication runner can execute it
                // under a chosen identity.
                ICommand runCommand = new ICommand() {
                    @Override
                    public void execute() {
                        try {
                            stepRunner.execute(ContextCreator.createContext(task));
                        } catch (Exception e) {
                            // Checked exceptions are wrapped here so they can leave execute();
                            // onFailure later strips one level of cause to get the original back.
                            throw new RuntimeException(e);
                        }
                    }
                };
                // A non-blank login runs the step as that account; a null or blank login falls
                // back to the system identity.
                if (StringUtil.notNullOrBlank(task.getAccountLogin())) {
                    authenticationRunner.runAs(runCommand, task.getAccountLogin());
                } else {
                    authenticationRunner.runAsSystem(runCommand);
                }
            }
        });
        Futures.addCallback(future, new FutureCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable t) {
                // Only one level of cause is stripped. Example: a step throws BusinessException b,
                // and the command wraps it as RuntimeException(b). If the runner rethrows that
                // unchanged, t.getCause() is b, and b goes to callback.onFailure. An exception
                // without a cause is reported as is.
                Throwable ex = t;
                if (t.getCause() != null) {
                    ex = t.getCause();
                }
                // BusinessException and its subclasses go to the completion callback's onFailure;
                // every other Throwable goes to failCallback.
                if (BusinessException.class.isAssignableFrom(ex.getClass())) {
                    callback.onFailure((BusinessException) ex);
                } else {
                    failCallback.onError(ex);
                }
            }
        });
    }

    @Override
    public ListenableFuture<ActionForRestoredTask> askActionForRestoredTask(Identity taskIdentity) {
        // No record of earlier submissions is kept, so every restored task is told to resend, in a
        // future that is already complete.
        return Futures.immediateFuture(ActionForRestoredTask.resend(taskIdentity));
    }

    @Override
    public void shutdown() {
        // The pool stops taking new tasks, and tasks already submitted still run to the end.
        executorService.shutdown();
    }

    /**
     * Each job reads this environment to find its step executor, so it must be set before tasks
     * run.
     */
    public void setConfigurationEnvironment(ForkConfigurationEnvironment configurationService) {
        this.configurationEnvironment = configurationService;
    }

    /**
     * Spring must inject this runner; every job uses it to set the identity for the step.
     */
    @Required
    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

}
