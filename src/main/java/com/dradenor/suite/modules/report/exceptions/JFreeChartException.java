/*
 * Infrastructure-level exception whose four constructors hand a translatable message, a cause,
 * both, or nothing to InfrastructureException, so callers can report failures with a localizable
 * label.
 */
package com.dradenor.suite.modules.report.exceptions;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class JFreeChartException extends InfrastructureException {

    public JFreeChartException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public JFreeChartException(TranslatableLabel message) {
        super(message);
    }

    public JFreeChartException(Throwable cause) {
        super(cause);
    }

    public JFreeChartException() {
    }
}
