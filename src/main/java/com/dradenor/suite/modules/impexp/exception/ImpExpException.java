/*
 * Root of the import/export exception hierarchy: each constructor passes a translatable message
 * and an optional cause on to BaseException.
 */
package com.dradenor.suite.modules.impexp.exception;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Base exception class for import module.
 * 
 */
public class ImpExpException extends BaseException {

    public ImpExpException(TranslatableLabel message) {
        super(message);
    }

    public ImpExpException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, a fixed general label key is used as the message.
     */
    public ImpExpException(Throwable cause) {
        super(new TranslatableLabel("exception.imp.generalexception"), cause);
    }
}
