/*
 * Row that can be attached to a grid and given its object.
 */
package com.dradenor.suite.view.model.components.grid;

public interface IMGridRow extends IGridRow {
	void setGrid(IMGrid grid);
	
	void setObject(Object object);
}
