/*
 * Mutable holder pairing a cell value with a visibility flag. The one-argument constructor makes
 * the cell visible, since DEFAULT_VISIBILITY is true.
 */
package com.dradenor.suite.datasource;

public class Cell implements ICell {

    public static final boolean DEFAULT_VISIBILITY = true;

    /**
     * May be null; neither constructor nor setter checks it.
     */
    private Object object;
    private boolean visible;

    public Cell(Object object, boolean visible) {
        this.visible = visible;
        this.object = object;
    }

    public Cell(Object object) {
        this(object, DEFAULT_VISIBILITY);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

}
