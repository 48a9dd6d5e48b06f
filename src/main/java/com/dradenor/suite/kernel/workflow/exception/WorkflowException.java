/*
 * Checked base type for workflow business errors; it only forwards an optional translatable label
 * and an optional cause to BusinessException, adding no state of its own.
 */
package com.dradenor.suite.kernel.workflow.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class WorkflowException extends BusinessException {

    public WorkflowException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public WorkflowException(TranslatableLabel message) {
        super(message);
    }

    public WorkflowException(Throwable cause) {
        super(cause);
    }

    /**
     * Passes nothing to the parent, so whatever message BusinessException keeps is left at its own
     * default.
     */
    public WorkflowException() {
    }
}
