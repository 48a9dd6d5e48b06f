/*
 * Mutable header item whose setters return the item for chaining.
 */
package com.dradenor.suite.view.model.components.grid;

public interface IMHeaderItem extends IHeaderItem {	
	IMHeaderItem setGrid(IMGrid grid);
	
	IMHeaderItem setSortable(boolean sortable);
	
	IMHeaderItem setDeletable(boolean deletable); 

	IMHeaderItem setSortOrder(SortOrder sortOrder);
	
	IMHeaderItem setDeltaWidth(int deltaWidth);
}
