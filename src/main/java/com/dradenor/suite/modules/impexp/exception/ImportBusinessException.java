package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for imp module. Should contain some business related data in 
 * translatable label.
 * 
 */
public class ImportBusinessException extends ImpExpException {

    /**
     * The label is expected to carry the business data that explains the failure.
     */
    public ImportBusinessException(TranslatableLabel message) {
        super(message);
    }

    public ImportBusinessException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
