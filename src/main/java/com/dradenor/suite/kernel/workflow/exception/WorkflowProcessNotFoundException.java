/*
 * Signals that a workflow process could not be found; each constructor picks or forwards a
 * translatable label and an optional cause before passing them to WorkflowException.
 */
package com.dradenor.suite.kernel.workflow.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class WorkflowProcessNotFoundException extends WorkflowException {

    public WorkflowProcessNotFoundException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public WorkflowProcessNotFoundException(TranslatableLabel message) {
        super(message);
    }

    /**
     * Supplies a label from TranslatableLabel's no-arg constructor rather than a message key.
     */
    public WorkflowProcessNotFoundException() {
        super(new TranslatableLabel());
    }

    /**
     * The cause does not affect the message: the same fixed label key is used for every wrapped
     * exception.
     */
    public WorkflowProcessNotFoundException(Throwable e) {
        super(new TranslatableLabel("workflowProcessNotFoundException.processInstance"), e);
    }


}
