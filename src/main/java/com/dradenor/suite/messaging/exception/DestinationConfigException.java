/*
 * Messaging exception subtype that passes a translatable label, and optionally a cause, straight
 * to MessagingException, adding no state of its own.
 */
package com.dradenor.suite.messaging.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class DestinationConfigException extends MessagingException {
    public DestinationConfigException(TranslatableLabel message) {
        super(message);
    }

    public DestinationConfigException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
