/*
 * Import failure raised by file sources. It carries a translatable label for the message and,
 * optionally, the underlying cause such as an I/O error.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;

public class ImpExpFileSourceException extends ImpExpException {

    public ImpExpFileSourceException(TranslatableLabel message) {
        super(message);
    }

    public ImpExpFileSourceException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

}
