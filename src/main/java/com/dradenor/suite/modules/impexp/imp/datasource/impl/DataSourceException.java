/*
 * Import data source error that carries a translatable label, optionally with its cause, and
 * passes both to ImpExpException. FileSourceBasedDataSource throws it when a file source gives no
 * input stream.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;

/**
 * The data source specific exception.
 */
public class DataSourceException extends ImpExpException {

    public DataSourceException(TranslatableLabel message) {
        super(message);
    }

    public DataSourceException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
