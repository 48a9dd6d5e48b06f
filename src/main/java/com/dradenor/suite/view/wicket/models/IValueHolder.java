package com.dradenor.suite.view.wicket.models;

import java.io.Serializable;

/**
 * Generic interface for all value holders.
 *
 */
public interface IValueHolder<ValueType> extends Serializable {

    /**
     * Returns the value.
     * <p>Note, this method can return {@code null} values!</p>
     *
     */
    ValueType getValue();
}
