package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Base Exception class for Import Command. Used for concrete exceptions 
 * used in import command stuff.
 * 
 */
public class ImportCommandException extends ImpExpException {

    /**
     * Thrown, for example, by the command factory when a command type has no matching command.
     */
    public ImportCommandException(TranslatableLabel message) {
        super(message);
    }

    public ImportCommandException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
