/*
 * Serializable base of the grid data interfaces, each of which can return its grid.
 */
package com.dradenor.suite.view.model.components.grid.representation.data;

import com.dradenor.suite.view.model.components.grid.IGrid;

import java.io.Serializable;

// base unit
//----------
public interface IGridData extends Serializable {

    public IGrid getGrid();
}
