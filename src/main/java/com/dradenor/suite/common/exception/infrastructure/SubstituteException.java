/*
 * Infrastructure exception for substitution failures, built from a label, a label with a cause, or
 * a cause alone, each passed unchanged to InfrastructureException.
 */
package com.dradenor.suite.common.exception.infrastructure;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class SubstituteException extends InfrastructureException {

    public SubstituteException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public SubstituteException(TranslatableLabel message) {
        super(message);
    }

    public SubstituteException(Throwable cause) {
        super(cause);
    }
}
