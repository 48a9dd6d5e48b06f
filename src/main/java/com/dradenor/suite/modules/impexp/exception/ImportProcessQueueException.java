package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for imp module. Should contain data that show import job data.
 * 
 */
public class ImportProcessQueueException extends ImpExpException {

    /**
     * The label should describe the job data for the process queue failure.
     */
    public ImportProcessQueueException(TranslatableLabel message) {
        super(message);
    }

    public ImportProcessQueueException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
