/*
 * Turns a chosen set of EVA result ranges into a Hibernate criterion on one property. Each range
 * becomes a conjunction of its bounds, and the ranges are joined by OR. The ranges are copied into
 * a set on first use and reused after that. Result percentage properties also get the status and
 * non-null presentation score limits used by the facet entry service.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Supplier;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectConcreteCriterion;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.Collection;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;

/**
 * Criterion for {@link EvaResultRangeProvidedValue} facet entries.
 */
class EvaResultRangeFacetObjectCriterion implements FacetObjectCriterion {

	// not thread safe lazy getter of the provided values set.
	Supplier<Set<EvaResultRangeProvidedValue>> providedValues;

	/**
	 * Constructs new instance of {@link EvaResultRangeFacetObjectCriterion}.
	 */
	EvaResultRangeFacetObjectCriterion(
		final Collection<EvaResultRangeProvidedValue> providedValues) {
		// The copy to a HashSet runs once, on the first get(), and drops ranges that are equal by
		// their equals method; later calls reuse that set.
		this.providedValues =
			new NotThreadSafeLazyCacheableGetter<>(new Supplier<Set<EvaResultRangeProvidedValue>>() {
				@Override
				public Set<EvaResultRangeProvidedValue> get() {
					return Sets.newHashSet(providedValues);
				}
			});
	}

	@Override
	public Criterion createCriterion(
		String propertyName,
		CriteriaSpecificationProxy criteria) {
		Criterion restriction = AdvancedRestrictions.disjunction();
		// No chosen range means no restriction, so every row passes.
		if (providedValues.get().isEmpty()) {
			return AdvancedRestrictions.alwaysTrueRestriction();
		}
		AttributePath propertyPath = MetadataUtil.stringToEntity(propertyName);
		// Adds any joins the property path needs before its aliased name is resolved, so the name
		// below points to a joined alias.
		FacetObjectConcreteCriterion.includeFilterMissedRelations(criteria, propertyPath);
		String propertyNameWithAlias =
			CriteriaUtil.getAttributeWithAlias(criteria, propertyPath);
		for (final EvaResultRangeProvidedValue providedValue : providedValues.get()) {
			EvaResultRangeProvidedValue.ResultRange resultRange =
				providedValue.getValue();

			Junction internalJunction =
				AdvancedRestrictions.conjunction();
			// Min is inclusive and max is inclusive or exclusive per range. Example: [0,50) and
			// [50,100] give (p >= 0 and p < 50) or (p >= 50 and p <= 100).
			if (resultRange.getMin() != null) {
				internalJunction
					.add(AdvancedRestrictions.ge(propertyNameWithAlias, resultRange.getMin()));
			}
			if (resultRange.getMax() != null) {
				internalJunction.add(
					resultRange.isMaxBorderIncluded() ?
						AdvancedRestrictions.le(
							propertyNameWithAlias, resultRange.getMax()) :
						AdvancedRestrictions.lt(
							propertyNameWithAlias, resultRange.getMax()));
			}
			((Junction) restriction).add(internalJunction);
		}

		// additional static restrictions for result calc service result.
		if (propertyName.contains("resultPercentage")) {
			// Wraps the OR of ranges so the status and non-null presentation score limits also
			// apply, mirroring EvaResultCalculationEntryService.
			restriction = AdvancedRestrictions.conjunction().add(restriction)
				.add(AdvancedRestrictions.in(criteria.getAlias() + "." + "status",
					RatingServiceUtil.getAllowedStatusesToShowResult()))
				.add(AdvancedRestrictions.isNotNull("presentationScore.presentationScore"));
		}
		return restriction;
	}
}
