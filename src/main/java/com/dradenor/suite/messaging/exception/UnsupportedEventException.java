/*
 * MessagingException subtype that only forwards a translatable label, and optionally a cause, to
 * its parent constructors.
 */
package com.dradenor.suite.messaging.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class UnsupportedEventException extends MessagingException {

    public UnsupportedEventException(TranslatableLabel message) {
        super(message);
    }

    public UnsupportedEventException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

}
