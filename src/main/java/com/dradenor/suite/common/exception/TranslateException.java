/*
 * Infrastructure exception for translation failures; the no-argument constructor supplies a fixed
 * label key, while the other constructors pass their label and cause unchanged to
 * InfrastructureException.
 */
package com.dradenor.suite.common.exception;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class TranslateException extends InfrastructureException {

    public TranslateException() {
        super(new TranslatableLabel("velocityTranslation.exception"));
    }

    public TranslateException(Throwable cause) {
        super(cause);
    }

    public TranslateException(TranslatableLabel message) {
        super(message);
    }

    public TranslateException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
