/*
 * Subclasses set the shown object through setObject. Equality and hash use only that object, so
 * rows of different grids or different subclasses that show equal objects are equal.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;

/**
 * Base row: knows its grid and the object it shows, passes a double click on to the grid and
 * takes the double-click action descriptor from it. Rows are equal when they show equal objects.
 */
public abstract class AbstractGridRow implements IMGridRow {

    /**
     * Not final: setGrid can move the row to another grid after construction.
     */
    private IMGrid grid;

    protected Object object;

    protected AbstractGridRow(IMGrid grid) {
        this.grid = grid;
    }

    public IMGrid getGrid() {
        return grid;
    }

    @Override
    public void setGrid(IMGrid grid) {
        this.grid = grid;
    }

    @Override
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public void dblClick() {
        // Requires a grid to be set; the grid, not the row, decides what a double click does.
        getGrid().onRowDblClick(this);
    }

    @Override
    public IActionDescriptor getDoubleClickActionDescriptor() {
        return getGrid().getDoubleClickActionDescriptor();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbstractGridRow)) {
            return false;
        }
        Object otherObject = ((AbstractGridRow) o).object;
        // Rows with null objects are equal, e.g. two rows before setObject was called.
        return object != null ? object.equals(otherObject) : otherObject == null;
    }

    @Override
    public int hashCode() {
        // Matches equals, with null giving 0; since setObject changes the hash, a row held in a
        // hash set must not be given a new object.
        return object != null ? object.hashCode() : 0;
    }
}
