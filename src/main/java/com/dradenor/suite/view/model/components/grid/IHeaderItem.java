/*
 * Read side of a grid column header: id, title, sorting, deletion, width and presentation.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;

import java.io.Serializable;

public interface IHeaderItem extends Serializable {
	String getId();
	
	TranslatableLabel getTitle();
	
	boolean isSortable();
	
	boolean isDeletable();
	
	SortOrder getSortOrder();

	Integer getWidth();
	
	/**
	 * Implementations here return the same item, so width changes can be chained.
	 */
	IHeaderItem setWidth(Integer width);
	
	int getDeltaWidth();
	
	void click();
	
	void sortAscending();
	
	void sortDescending();
	
	IColumnDataPresentation getDataPresentation();
	
	boolean isFixed();
}
