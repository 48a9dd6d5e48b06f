/*
 * Wraps one cell value with its own aspects store and a visibility flag. Visibility defaults to
 * true, and both setters return the cell for chaining.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.view.model.components.grid.representation.aspect.store.AspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;

public class GridCell implements IGridCell {

    private Object object;
    private IMAspectsStore aspectsStore;
    private boolean visible = true;

    public GridCell(Object object, boolean visible) {
        // Each cell gets its own store, and getAspectsStore always returns it because nothing else
        // assigns this field.
        aspectsStore = new AspectsStore();
        this.setObject(object);
        this.setVisible(visible);
    }

    public GridCell(Object object) {
        this(object, true);
    }

    /**
     * Does nothing for a plain cell.
     */
    @Override
    public void dblClick() {

    }

    @Override
    public IMAspectsStore getAspectsStore() {
        return aspectsStore;
    }

    @Override
    public Object getObject() {
        return object;
    }

    public GridCell setObject(Object object) {
        this.object = object;
        return this;
    }

    public GridCell setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
