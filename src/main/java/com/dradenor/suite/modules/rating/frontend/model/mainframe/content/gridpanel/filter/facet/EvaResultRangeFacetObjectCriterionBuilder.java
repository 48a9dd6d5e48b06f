/*
 * Builds EvaResultRangeFacetObjectCriterion instances from chosen facet selections. Selections
 * arrive either as raw ids or as facet entries, and each is mapped back to its range object
 * through the provider's hashToObjFunction. These ids are the same hashes emitted by the CASE
 * projection.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetObjectCriterionBuilder;

import java.util.Collection;

/**
 * Criterion builder for {@link EvaResultRangeProvidedValue} custom facet entries.
 */
public class EvaResultRangeFacetObjectCriterionBuilder implements IFacetObjectCriterionBuilder {


	/**
	 * Provider whose hash-to-object function turns selected ids back into range values.
	 */
	private EvaResultRangeValuesProvider evaResultRangeValuesProvider;

	public EvaResultRangeFacetObjectCriterionBuilder(
		EvaResultRangeValuesProvider evaResultRangeValuesProvider) {
		this.evaResultRangeValuesProvider = evaResultRangeValuesProvider;
	}

	@Override
	public FacetObjectCriterion buildByIds(
		Collection<Long> ids, FacetFilterPermissionChecker permissionService, Class objectFilterClazz) {
		// Collections2.transform gives a lazy view; the criterion copies it into a set on first
		// use, and the mapping runs at that point.
		return new EvaResultRangeFacetObjectCriterion(
			Collections2.transform(ids, evaResultRangeValuesProvider.hashToObjFunction()));
	}

	@Override
	public FacetObjectCriterion buildByEntries(
		Collection<FacetFilterEntry> entries, FacetFilterPermissionChecker permissionService, Class objectFilterClazz) {
		// Each entry is first turned into its id, then into its range. The raw Function cast lets
		// the two generic functions be composed.
		return new EvaResultRangeFacetObjectCriterion(
			Collections2
				.transform(entries,
					Functions.compose(
						evaResultRangeValuesProvider.hashToObjFunction(),
						(Function) new FacetFilterEntryToIdFunction()
					))
		);
	}
}
