package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for imp module. Used in case of serious
 * MUST NOT appear exception conditions.
 * 
 */
public class ImportCriticalException extends ImpExpException {

    /**
     * Reserved for conditions that are never meant to occur in normal operation.
     */
    public ImportCriticalException(TranslatableLabel message) {
        super(message);
    }

    public ImportCriticalException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
