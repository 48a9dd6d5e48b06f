/*
 * Describes a fixed-width column by character offsets and can be duplicated through its copy
 * constructor.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

/**
 * Column of a fixed-width flat file: the characters from start (inclusive) to end (exclusive) of a
 * line.
 */
public class FlatFileColumn extends BaseFileColumn {

    private int start;

    private int end;

    public FlatFileColumn() {
        super();
    }

    /**
     * copy constructor
     */
    public FlatFileColumn(FlatFileColumn that) {
        // The base copy constructor copies the shared column fields, and then the two offsets are
        // copied.
        super(that);
        this.start = that.start;
        this.end = that.end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * end minus start; for example, start 5 and end 12 give 7 characters.
     */
    public int getLength() {
        return end - start;
    }
}
