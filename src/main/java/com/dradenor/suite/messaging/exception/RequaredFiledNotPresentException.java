/*
 * Messaging exception subtype whose two constructors hand a translatable label, and optionally a
 * cause, unchanged to MessagingException.
 */
package com.dradenor.suite.messaging.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class RequaredFiledNotPresentException extends MessagingException {
    public RequaredFiledNotPresentException(TranslatableLabel message) {
        super(message);
    }

    public RequaredFiledNotPresentException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
