/*
 * Header item backed by an IGridColumn: id, width, fixed state and data presentation are all read
 * from the column. A width set here is written into the column, so every holder of that column
 * sees it. The title comes from the column, else from an optional caption mapper, else from the
 * id.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public class HeaderItem extends BaseHeaderItem {
	private IGridColumn column;
	private ICaptionMapper captionMapper;
	
	public HeaderItem(IGridColumn column, IMGrid grid) {
		super(grid);
		
		setColumn(column);
	}
	
	@Override
	public String getId() {
		return getColumn().getColumnIdentifier();
	}

	/**
	 * The column title wins when non-null; otherwise the mapper resolves the id, and with no
	 * mapper the id itself becomes the label, e.g. id "amount" gives new
	 * TranslatableLabel("amount").
	 */
	@Override
	public TranslatableLabel getTitle() {
		if (getColumn().getColumnTitle() != null) {
			return getColumn().getColumnTitle();
		}
		
		return getCaptionMapper() != null
					? getCaptionMapper().getCaptionByKey(getId())
					: new TranslatableLabel(getId());
	}
	
	public IGridColumn getColumn() {
		return column;
	}

	/**
	 * Private and called only from the constructor, so the backing column cannot be swapped later.
	 */
	private HeaderItem setColumn(IGridColumn column) {
		this.column = column;
		
		return this;
	}
	
	public ICaptionMapper getCaptionMapper() {
		return captionMapper;
	}
	
	public HeaderItem setCaptionMapper(ICaptionMapper captionMapper) {
		this.captionMapper = captionMapper;
		
		return this;
	}

	@Override
	public IColumnDataPresentation getDataPresentation() {
		return getColumn().getDataPresentation();
	}
	
	/**
	 * Writes into the shared column rather than this item, then returns this for chaining.
	 */
	@Override
	public IHeaderItem setWidth(Integer width) {
		getColumn().setWidth(width);
		
		return this;
	}
	
	@Override
	public Integer getWidth() {
		return getColumn().getWidth();
	}
	
	@Override
	public boolean isFixed() {
		return getColumn().isFixed();
	}
}
