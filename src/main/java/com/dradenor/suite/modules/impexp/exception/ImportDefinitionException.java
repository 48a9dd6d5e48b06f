package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for imp module. Should contain data that show import definition data.
 * 
 */
public class ImportDefinitionException extends ImpExpException {

    /**
     * The label should describe the import definition data involved.
     */
    public ImportDefinitionException(TranslatableLabel message) {
        super(message);
    }

    public ImportDefinitionException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
