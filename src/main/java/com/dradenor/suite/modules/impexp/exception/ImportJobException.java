package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for imp module. Should contain data that show import job data.
 * 
 */
public class ImportJobException extends ImpExpException {

    /**
     * The label should describe the import job data involved.
     */
    public ImportJobException(TranslatableLabel message) {
        super(message);
    }

    public ImportJobException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
