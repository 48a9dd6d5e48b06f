package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for imp module. Raised when during import special case appears
 * when definition has 'SKIP_CURRENT' option. This exception will be thrown from
 * inside of ParameterSetter bean,
 * checked by ActionPerformer bean and only then processed as normal exception
 * processed (flag for skipping import record will be set for this case).
 * 
 */
public class ImportKeyColumnEmptyException extends ImportProcessException {
    /**
     * Being an ImportProcessException, any handler for that type also catches this one unless it
     * checks for it first.
     */
    public ImportKeyColumnEmptyException(TranslatableLabel message) {
        super(message);
    }

    public ImportKeyColumnEmptyException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
