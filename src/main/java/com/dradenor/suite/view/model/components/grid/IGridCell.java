/*
 * Single grid cell: its value object, display aspects, visibility and double-click entry point.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;

import java.io.Serializable;

public interface IGridCell extends Serializable {
	Object getObject();
	
	void dblClick();
	
	IAspectsStore getAspectsStore();

	boolean isVisible();
}
