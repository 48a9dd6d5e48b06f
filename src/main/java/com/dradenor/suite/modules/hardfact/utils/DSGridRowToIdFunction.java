/*
 * Guava function that maps a grid row to the id of the entity it wraps, rejecting a null row with
 * a NullPointerException.
 */
package com.dradenor.suite.modules.hardfact.utils;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.view.model.components.grid.IGridRow;

import javax.annotation.Nullable;

public class DSGridRowToIdFunction implements Function<IGridRow, Long> {

	@Nullable
	@Override
	public Long apply(@Nullable IGridRow iGridRow) {
		Preconditions.checkNotNull(iGridRow, "Row cannot be null!");

		// The row's object must be an IdEntity, or this cast throws ClassCastException.
		return ((IdEntity) iGridRow.getObject()).getId();
	}
}
