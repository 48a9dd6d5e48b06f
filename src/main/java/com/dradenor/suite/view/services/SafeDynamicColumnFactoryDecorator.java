/*
 * Wraps another column factory, logging any Exception it throws as a warning and returning null
 * instead, so callers must handle a null column.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.components.grid.IGridColumn;

public class SafeDynamicColumnFactoryDecorator implements IDynamicColumnFactory {
	
	/**
	 * Uses a fixed logger category name, the same one the filter decorator uses.
	 */
	private Logger logger = Log.getLogger("com.dradenor.suite.kernel.UserGridFilterSettings");
	
	private final IDynamicColumnFactory factory;
	
	public SafeDynamicColumnFactoryDecorator(IDynamicColumnFactory factory) {
		this.factory = factory;
	}

	@Override
	public IGridColumn createGridColumn(DynamicItem columnItem) {
		try {
			return factory.createGridColumn(columnItem);
		} catch (Exception e) {
			logger.warn("Failed to create dynamic column", e);
			return null;
		}
	}

}
