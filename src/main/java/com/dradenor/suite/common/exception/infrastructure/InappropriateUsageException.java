package com.dradenor.suite.common.exception.infrastructure;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Should be thrown by developer if he discovers an inappropriate usage of its code. For example:
 * <pre>
 *  &#064;Override
 *  protected void anyCallbackMethod() {
 *     if (isInitialized) {
 *         throw new InappropriateUsageForCallbackEventException()
 *     }
 * }
 * </pre>
 */
public class InappropriateUsageException extends InfrastructureException {

    public InappropriateUsageException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public InappropriateUsageException(TranslatableLabel message) {
        super(message);
    }

    /**
     * Keeps the cause only; the default usage key is not applied here.
     */
    public InappropriateUsageException(Throwable cause) {
        super(cause);
    }

    /**
     * Default message key, used when no label is supplied.
     */
    public InappropriateUsageException() {
        super(new TranslatableLabel("exception.infrastructure.inappropriateUsage"));
    }
}
