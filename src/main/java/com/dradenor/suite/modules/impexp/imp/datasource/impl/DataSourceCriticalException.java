/*
 * Subtype of DataSourceException with the same two constructors, a label alone or with a cause, so
 * callers can catch it apart from the ordinary data source error.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Critical variant of {@link DataSourceException}.
 */
public class DataSourceCriticalException extends DataSourceException {

    public DataSourceCriticalException(TranslatableLabel message) {
        super(message);
    }

    public DataSourceCriticalException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}
