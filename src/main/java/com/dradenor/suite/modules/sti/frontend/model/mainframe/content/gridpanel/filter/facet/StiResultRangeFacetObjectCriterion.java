/*
 * Turns the selected result ranges into one Hibernate criterion on a property: a row passes when
 * its value lies in any selected range. Each range becomes a conjunction of an inclusive lower
 * bound and an upper bound that is inclusive only when flagged, and the ranges are joined with OR.
 * The selected values are copied into a set by a supplier rather than in the constructor.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter.facet;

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

import java.util.Collection;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;

/**
 * Specific implementation of filter criteria builder for {@link StiResultRangeProvidedValue}.
 * Creates a disjunction of range criteria, one per selected value range.
 *
 */
class StiResultRangeFacetObjectCriterion implements FacetObjectCriterion {

    /**
     * The supplier builds a HashSet from the passed collection, so a transformed view from the
     * builder is read when get() runs. StiResultRangeProvidedValue defines no equals, so only
     * repeated instances collapse.
     */
    Supplier<Set<StiResultRangeProvidedValue>> providedValues;

    StiResultRangeFacetObjectCriterion(final Collection<StiResultRangeProvidedValue> providedValues) {
        this.providedValues = new NotThreadSafeLazyCacheableGetter<>(new Supplier<Set<StiResultRangeProvidedValue>>() {
            @Override
            public Set<StiResultRangeProvidedValue> get() {
                return Sets.newHashSet(providedValues);
            }
        });
    }

    public Criterion createCriterion(String propertyName, CriteriaSpecificationProxy criteria) {

        Disjunction disjunction = AdvancedRestrictions.disjunction();

        // No selection means no restriction, so every row matches.
        if (providedValues.get().isEmpty()) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        }

        AttributePath path = MetadataUtil.stringToEntity(propertyName);
        // Adds any joins the attribute path needs before the aliased property name is resolved
        // from the criteria.
        FacetObjectConcreteCriterion.includeFilterMissedRelations(criteria, path);
        String property = CriteriaUtil.getAttributeWithAlias(criteria, path);

        for (StiResultRangeProvidedValue rangeProvidedValue : providedValues.get()) {
            StiResultRangeProvidedValue.ResultRange resultRange = rangeProvidedValue.getValue();
            Junction internalJunction = AdvancedRestrictions.conjunction();

            if (resultRange.getMin() != null) {
                internalJunction.add(AdvancedRestrictions.ge(property, resultRange.getMin()));
            }

            if (resultRange.getMax() != null) {
                // Example: the range 60 to 80 without the top included gives value >= 60.00 and
                // value < 80.00; a range with both bounds null adds no condition to its
                // conjunction.
                internalJunction.add(resultRange.isMaxBorderIncluded()?
                        AdvancedRestrictions.le(property, resultRange.getMax()) :
                        AdvancedRestrictions.lt(property, resultRange.getMax())
                );
            }
            disjunction.add(internalJunction);
        }

        return disjunction;
    }
}
