/*
 * Wraps one IGrid as a view component reference; the no-argument constructor leaves getGrid
 * returning null.
 */
package com.dradenor.suite.view.model.components.common.reference;

import com.dradenor.suite.view.model.components.grid.IGrid;

public class GridReference extends ViewComponentReference {
    private IGrid grid;

    public GridReference(IGrid grid) {
        this.grid = grid;
    }

    public GridReference() {
    }

    public IGrid getGrid() {
        return grid;
    }
}
