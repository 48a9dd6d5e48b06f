/*
 * Signals a missing workflow task; constructors without an explicit label fall back to a shared
 * task-not-found key, and the string form places the task id into a separate key.
 */
package com.dradenor.suite.kernel.workflow.exception;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class WorkflowTaskNotFoundException extends WorkflowException {

    public WorkflowTaskNotFoundException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public WorkflowTaskNotFoundException(TranslatableLabel message) {
        super(message);
    }

    /**
     * Same fixed key as the no-arg constructor; only the cause is added.
     */
    public WorkflowTaskNotFoundException(Throwable cause) {
        super(new TranslatableLabel("workflowException.taskNotFound"), cause);
    }

    public WorkflowTaskNotFoundException() {
        super(new TranslatableLabel("workflowException.taskNotFound"));
    }

    /**
     * Delegates to the label-only constructor; the SimpleSubstitutor carries the given task id
     * into the label so the translated message can show which task was missing.
     */
    public WorkflowTaskNotFoundException(String taskUuid) {
        this(new TranslatableLabel("workflowTaskNotFoundException.taskUUID").setSubstitutor(new SimpleSubstitutor(taskUuid))
        );
    }


}
