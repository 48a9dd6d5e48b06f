/*
 * Read side of a column definition used by header items; setWidth and setDynamic are the only
 * mutators exposed here.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;

import java.io.Serializable;

public interface IGridColumn extends Serializable {
	String getColumnIdentifier();
	
	TranslatableLabel getColumnTitle();
	
	IColumnDataPresentation getDataPresentation();
	
	/**
	 * May return null when no width has been set, as GridColumn shows.
	 */
	Integer getWidth();
	
	void setWidth(Integer width);
	
	boolean isDynamic();

	void setDynamic(boolean dynamic);
	
	String getDynamicData();
	
	boolean isFixed();
	
	boolean isSortableColumn();
	
	String getParentIdentifier();
}
