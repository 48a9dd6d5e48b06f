package com.dradenor.suite.messaging.vsm.exceptions;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Signals that user (person or account) DTO is not supported
 * and then the exception raised during conversion
 * DTO -> domain object.
 */
public class NotSupportedVsmUserDTOException extends BaseException {

    /**
     * Takes a translatable label, so the message can be localised when reported.
     */
    public NotSupportedVsmUserDTOException(TranslatableLabel message) {
        super(message);
    }

    /**
     * Keeps the underlying conversion failure as the cause.
     */
    public NotSupportedVsmUserDTOException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

}
