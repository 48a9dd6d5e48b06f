/*
 * Single callback that receives a task Identity, named for use just before that task runs.
 */
package com.dradenor.suite.forks.internal.executor;

import com.dradenor.suite.forks.api.obj.Identity;

public interface IAsyncExecutorService {

    void onBeforeExecution(Identity taskIdentity);
}
