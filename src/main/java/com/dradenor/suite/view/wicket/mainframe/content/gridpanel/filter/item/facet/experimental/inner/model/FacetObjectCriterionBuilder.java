/*
 * Default criterion builder for facet filters over domain objects. Ids, taken directly or mapped
 * from entries, are reduced by the permission checker to those the user may see. An overridable
 * hook then turns the survivors into a criterion: the always-true singleton when none remain,
 * otherwise a concrete criterion holding the permitted ids. The class has no fields, so one shared
 * instance can serve any number of models.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectAlwaysTrueCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectConcreteCriterion;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;

import java.util.Collection;

public class FacetObjectCriterionBuilder implements IFacetObjectCriterionBuilder {

	/**
	 * Public, static and non-final, so any code can reassign the shared instance.
	 */
	public static FacetObjectCriterionBuilder INSTANCE = new FacetObjectCriterionBuilder();

	@Override
	public FacetObjectCriterion buildByIds(Collection<Long> ids, FacetFilterPermissionChecker permissionService, Class entryClass) {
		return buildFacetObjectCriterion(ids, entryClass, permissionService);
	}

	@Override
	public FacetObjectCriterion buildByEntries(Collection<FacetFilterEntry> entries, FacetFilterPermissionChecker permissionService, Class entryClass) {
		// The ids form a lazy view over the entries, read again whenever the permission checker
		// iterates them.
		return buildFacetObjectCriterion(Collections2.transform(entries, new FacetFilterEntryToIdFunction()), entryClass, permissionService);
	}

	private FacetObjectCriterion buildFacetObjectCriterion(Collection<Long> unfiltered, Class entryClass, FacetFilterPermissionChecker permissionService) {
		// Throws IllegalStateException when the property class does not implement IDomainObject.
		Preconditions.checkState(IDomainObject.class.isAssignableFrom(entryClass));
		// Ids the user may not see are dropped here, before any criterion is built.
		Collection<Long> filtered = permissionService.filterByPermissions(unfiltered, entryClass);

		return buildCriterionAccordingFilteredByPerm(filtered, entryClass);
	}

	/**
	 * Template method for specifying criterion built by selected entry ids and id filtered according criterion.
	 */
	protected FacetObjectCriterion buildCriterionAccordingFilteredByPerm(Collection<Long> filtered, Class entryClass) {
		// For example, selected ids {4, 9} with only 9 permitted yield a concrete criterion over
		// {9}; with neither permitted, or no selection, the always-true singleton is returned.
		if (filtered.isEmpty()) {
			return FacetObjectAlwaysTrueCriterion.INSTANCE;
		} else {
			return new FacetObjectConcreteCriterion(filtered);
		}
	}

}
