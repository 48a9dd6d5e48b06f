/*
 * Header item that stores its own id, title, width, fixed flag and presentation instead of
 * delegating to a column. Unlike HeaderItem, a width set here changes only this item. The id is
 * set once in the constructor, while the other setters return this for chaining.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.data.column.AutoColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;

public class SimpleHeaderItem extends BaseHeaderItem {
	private String id;
	private Integer width;
	private boolean fixed;
	private TranslatableLabel title;
	/**
	 * Starts with the shared auto presentation, so getDataPresentation is non-null unless null is
	 * set explicitly.
	 */
	private IColumnDataPresentation dataPresentation = AutoColumnDataPresentation.INSTANCE;

	public SimpleHeaderItem(String id, TranslatableLabel title, IMGrid grid) {
		super(grid);
		
		setId(id);
		setTitle(title);
	}
	
	@Override
	public String getId() {
		return this.id;
	}
	
	@Override
	public TranslatableLabel getTitle() {
		return this.title;
	}

	public SimpleHeaderItem setTitle(TranslatableLabel title) {
		this.title = title;

		return this;
	}

	/**
	 * Private, so the id passed to the constructor cannot change afterwards.
	 */
	private void setId(String id) {
		this.id = id;
	}
	
	@Override
	public IColumnDataPresentation getDataPresentation() {
		return this.dataPresentation;
	}

	public SimpleHeaderItem setDataPresentation(IColumnDataPresentation dataPresentation) {
		this.dataPresentation = dataPresentation;

		return this;
	}

	/**
	 * Stored on this item only; null means no width is set.
	 */
	@Override
	public IHeaderItem setWidth(Integer width) {
		this.width = width;
		
		return this;
	}
	
	@Override
	public Integer getWidth() {
		return this.width;
	}

	public SimpleHeaderItem setFixed(boolean fixed) {
		this.fixed = fixed;
		
		return this;
	}
	
	@Override
	public boolean isFixed() {
		return fixed;
	}
}
