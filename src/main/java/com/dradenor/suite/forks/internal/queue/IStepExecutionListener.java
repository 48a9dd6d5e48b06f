/*
 * Callbacks that report a step's progress from dispatch through start to success or failure, plus
 * the end of its operation.
 */
package com.dradenor.suite.forks.internal.queue;

import com.dradenor.suite.forks.api.obj.Identity;

public interface IStepExecutionListener {

    void onSentToExecution(Identity stepIdentity);

    void onStartExecution(Identity stepIdentity);

    void onSuccess(Identity stepIdentity);

    void onFailure(Identity stepIdentity, Throwable t);

    void onOperationEnd(Identity operationIdentity);

}
