package com.dradenor.suite.datasource.exception;

import com.dradenor.suite.common.exception.infrastructure.PersistentException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * The {@link DataSourceException} class represents a fault of a data source.
 *
 */
public class DataSourceException extends PersistentException {

    /**
     * Initializes a newly instanciated {@link DataSourceException}.
     */
    public DataSourceException() {
        // With no cause given, this constructor always supplies the fixed label key, so the fault
        // can still be shown translated.
        super(new TranslatableLabel("exception.infrastructure.dataSource"));
    }

    /**
     * Initializes a newly instanciated {@link DataSourceException} with the
     * specified exception.
     *
     * @param e
     *          The exception that caused this exception.
     */
    public DataSourceException(Throwable e) {
        // Only the cause is passed on; which label the superclass picks is up to the superclass.
        super(e);
    }

    /**
     * Initializes a newly instanciated {@link DataSourceException}
     * with the specified translatable label.
     *
     * @param Label
     *          The translatable label.
     */
    public DataSourceException(TranslatableLabel Label) {
        super(Label);
    }

    /**
     * Initializes a newly instanciated {@link DataSourceException}
     * with the specified translatable label and the specified exception.
     *
     * @param Label
     *          The translatable label.
     * @param e
     *          The exception that caused this exception.
     */
    public DataSourceException(TranslatableLabel Label, Throwable e) {
        // Label and cause are passed on together without change.
        super(Label, e);
    }

}
