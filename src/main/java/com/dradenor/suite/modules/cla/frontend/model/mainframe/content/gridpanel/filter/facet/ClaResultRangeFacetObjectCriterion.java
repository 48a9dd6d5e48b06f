/*
 * Builds the filter criterion for the result ranges a user ticked in a facet, so that the row's
 * property must fall in at least one of them. The ranges arrive as a collection that is copied
 * into a set once, on first use. createCriterion then ORs together one half-open range test per
 * range.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter.facet;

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
import org.hibernate.criterion.Junction;

class ClaResultRangeFacetObjectCriterion implements FacetObjectCriterion {

    Supplier<Set<ClaResultRangeProvidedValue>> providedValues;

    ClaResultRangeFacetObjectCriterion(final Collection<ClaResultRangeProvidedValue> providedValues) {
        // When ClaResultRangeFacetObjectCriterionBuilder builds this object, the collection is a
        // lazy Guava view, so ids are mapped to ranges only when this copy first runs. Later calls
        // reuse the cached set.
        this.providedValues = new NotThreadSafeLazyCacheableGetter<Set<ClaResultRangeProvidedValue>>(new Supplier<Set<ClaResultRangeProvidedValue>>() {
            @Override
            public Set<ClaResultRangeProvidedValue> get() {
                return Sets.newHashSet(providedValues);
            }
        });
    }

    @Override
    public Criterion createCriterion(String property, final CriteriaSpecificationProxy criteria) {
        Junction junction = AdvancedRestrictions.disjunction();

        // With nothing selected, the criterion matches every row instead of producing an empty OR.
        if (providedValues.get().isEmpty()) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        }


        AttributePath metaAttribute = MetadataUtil.stringToEntity(property);
        // Joins needed for the property path are added before the path is resolved to an aliased
        // name, so the restrictions below can reference it.
        FacetObjectConcreteCriterion.includeFilterMissedRelations(criteria, metaAttribute);
        property = CriteriaUtil.getAttributeWithAlias(criteria, metaAttribute);

        for (ClaResultRangeProvidedValue rangeProvidedValue : providedValues.get()) {
            ClaResultRangeProvidedValue.ClaResultRange claResRange = rangeProvidedValue.getValue();
            Junction internalJunction = AdvancedRestrictions.conjunction();
            // For [-50, 0) this adds property >= -50 and property < 0. An open end adds no test on
            // that side.
            if (claResRange.getMin() != null) {
                internalJunction.add(AdvancedRestrictions.ge(property, claResRange.getMin()));
            }
            if (claResRange.getMax() != null) {
                internalJunction.add(AdvancedRestrictions.lt(property, claResRange.getMax()));
            }
            junction.add(internalJunction);
        }
        return junction;
    }
}
