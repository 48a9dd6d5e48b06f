/*
 * Base messaging exception: it forwards a translatable label, and optionally a wrapped cause, to
 * InfrastructureException. DestinationConfigException, RequaredFiledNotPresentException and
 * UnsupportedEventException extend it.
 */
package com.dradenor.suite.messaging.exception;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class MessagingException extends InfrastructureException {

    public MessagingException(TranslatableLabel message) {
        super(message);
    }

    public MessagingException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

}
