/*
 * Reuses the grid lookup of its parent factory and changes only the control it builds, so
 * multi-selects from this factory use the bulk rating control and its bulk selection modal panel.
 */
package com.dradenor.suite.modules.rating.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.select.multi.CRatingBulkMultiSelectImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

public class RatingBulkSelectFactory extends RatingSelectFactory {

	@Override
	protected CEntityMultiSelect createRatingMultiSelect(PermittableDomainObjectCollectionGrid<Rating> ratingsGrid) {
		return new CRatingBulkMultiSelectImpl(ratingsGrid);
	}

}
