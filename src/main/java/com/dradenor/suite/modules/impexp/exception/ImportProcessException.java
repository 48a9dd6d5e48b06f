package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for imp module. Should contain data that show import job data.
 * 
 */
public class ImportProcessException extends ImpExpException {

    /**
     * Parent of ImportKeyColumnEmptyException, so catching this type also catches key column
     * failures.
     */
    public ImportProcessException(TranslatableLabel message) {
        super(message);
    }

    public ImportProcessException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
