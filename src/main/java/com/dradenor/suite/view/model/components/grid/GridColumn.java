/*
 * Holds the mutable settings of one grid column (identifier, title, width, presentation, and
 * fixed, dynamic and sortable flags) for header items such as HeaderItem to read. HeaderItem reads
 * width through this object and writes it back here. The no-argument constructor leaves the
 * identifier null until setColumnIdentifier is called.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.data.column.AutoColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;

public class GridColumn implements IGridColumn {
	private String columnIdentifier;
	private String columnRelationIdentifier;
	private TranslatableLabel columnTitle;
	/**
	 * Defaults to the shared AutoColumnDataPresentation instance, so a column that never calls
	 * setDataPresentation still returns a non-null presentation.
	 */
	private IColumnDataPresentation dataPresentation = AutoColumnDataPresentation.INSTANCE;
	/**
	 * Boxed so that null can mean no width has been set; callers unboxing it must handle that
	 * case.
	 */
	private Integer width;
	private boolean fixed;
	
	/**
	 * Off by default; dynamicData is only read through getDynamicData and nothing here links the
	 * two fields.
	 */
	private boolean dynamic = false;
	private String dynamicData;
	
	/**
	 * Columns are sortable unless setSortableColumn(false) is called.
	 */
	private boolean sortable = true;
	
	/**
	 * Stays null unless setParentIdentifier is called.
	 */
	private String parentIdentifier;
	
	public GridColumn(String columnIdentifier) {
		this.columnIdentifier = columnIdentifier;
	}
	
	public GridColumn() {
	}
	
	public String getColumnIdentifier() {
		return columnIdentifier;
	}
	
	public void setColumnIdentifier(String columnIdentifier) {
		this.columnIdentifier = columnIdentifier;
	}

	public String getColumnRelationIdentifier() {
		return columnRelationIdentifier;
	}
	
	public void setColumnRelationIdentifier(String columnRelationIdentifier) {
		this.columnRelationIdentifier = columnRelationIdentifier;
	}

	public TranslatableLabel getColumnTitle() {
		return columnTitle;
	}
	
	public void setColumnTitle(TranslatableLabel columnTitle) {
		this.columnTitle = columnTitle;
	}
	
	public IColumnDataPresentation getDataPresentation() {
		return dataPresentation;
	}
	
	public void setDataPresentation(IColumnDataPresentation dataPresentation) {
		this.dataPresentation = dataPresentation;
	}
	
	public Integer getWidth() {
		return width;
	}
	
	@Override
	public void setWidth(Integer width) {
		this.width = width;
	}
	
	@Override
	public boolean isDynamic() {
		return dynamic;
	}
	
	@Override
	public String getDynamicData() {
		return dynamicData;
	}
	
	@Override
	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}
	
	public void setDynamicData(String dynamicData) {
		this.dynamicData = dynamicData;
	}
	
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
	
	@Override
	public boolean isFixed() {
		return fixed;
	}
	
	@Override
	public boolean isSortableColumn() {
		return sortable;
	}
	
	public void setSortableColumn(boolean sortable) {
		this.sortable = sortable;
	}
	
	/**
	 * The argument is stored as the parent identifier returned by getParentIdentifier.
	 */
	public void setParentIdentifier(String parentPropertyName) {
		this.parentIdentifier = parentPropertyName;
	}
	
	@Override
	public String getParentIdentifier() {
		return parentIdentifier;
	}
}
