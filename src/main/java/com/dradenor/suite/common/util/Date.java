/*
 * Date subclass with an optional DateFormat. Once a format is set, toString formats the date with
 * it; otherwise it falls back to java.util.Date's default text.
 */
package com.dradenor.suite.common.util;

import java.text.DateFormat;

/**
 * A java.util.Date that prints itself with the date format set on it, if any.
 */
public class Date extends java.util.Date {

    private static final long serialVersionUID = 1L;

    private DateFormat dateFormat;

    public Date() {
    }

    public Date(long time) {
        super(time);
    }

    /**
     * Passing null restores the default toString text.
     */
    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public String toString() {
        return dateFormat == null ? super.toString() : dateFormat.format(this);
    }
}
