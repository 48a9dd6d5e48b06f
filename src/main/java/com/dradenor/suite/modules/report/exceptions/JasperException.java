/*
 * Infrastructure exception with the same four constructor shapes; each passes its translatable
 * message and/or cause unchanged to InfrastructureException, and the no-argument form relies on
 * the base default.
 */
package com.dradenor.suite.modules.report.exceptions;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class JasperException extends InfrastructureException {

    public JasperException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public JasperException(TranslatableLabel message) {
        super(message);
    }

    public JasperException(Throwable cause) {
        super(cause);
    }

    public JasperException() {
    }
}
