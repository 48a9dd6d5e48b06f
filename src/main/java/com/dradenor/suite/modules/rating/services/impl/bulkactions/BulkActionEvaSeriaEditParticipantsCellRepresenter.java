/*
 * Supplies a grid cell representer whose evaluator handles rows holding a PeriodicRatingTemplate.
 * For the four scope columns (suppliers, regions, organizations, material groups) it adds a
 * TransformativeAspect that wraps an EvaScopeTransformation of the template's matching value. Any
 * other column gets no aspect, so its cell keeps its default representation.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class BulkActionEvaSeriaEditParticipantsCellRepresenter extends CellRepresenter {

    /**
     * The conversion utility is captured by the anonymous evaluator and passed to every scope
     * transformation it creates.
     */
    public BulkActionEvaSeriaEditParticipantsCellRepresenter(final DomainObjectConversionUtil domainObjectConversionUtil) {

	super(new ICellAspectsEvaluator() {

	    @Override
	    public void evaluate(ICellData analyzableObject,
		    IMAspectsStore targetStore) {

		String columnIdentifier = analyzableObject.getColumn()
			.getColumnIdentifier();

		// The cast runs before the column check, so a row object that is not a
		// PeriodicRatingTemplate throws ClassCastException even for columns that add no aspect.
		PeriodicRatingTemplate rating = (PeriodicRatingTemplate) analyzableObject
			.getRow().getObject();
		if ("scopeSuppliers".equals(columnIdentifier)) {
		    targetStore.add(new TransformativeAspect(
			    new EvaScopeTransformation(
				    domainObjectConversionUtil, rating
					    .getSupplier())));
		} else if ("scopeRegions".equals(columnIdentifier)) {
		    targetStore.add(new TransformativeAspect(
			    new EvaScopeTransformation(
				    domainObjectConversionUtil, rating
					    .getScopeRegions())));
		} else if ("scopeOrganizations".equals(columnIdentifier)) {
		    targetStore.add(new TransformativeAspect(
			    new EvaScopeTransformation(
				    domainObjectConversionUtil, rating
					    .getScopeOrganizations())));
		} else if ("scopeMaterialGroups".equals(columnIdentifier)) {
		    targetStore.add(new TransformativeAspect(
			    new EvaScopeTransformation(
				    domainObjectConversionUtil, rating
					    .getScopeMaterialGroups())));
		}
	    }
	});

    }

}
