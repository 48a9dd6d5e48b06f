/*
 * Filters on provided values: each IProvidedValue is mapped to its database value, and rows are
 * kept when the attribute at the property path equals one of those values. An empty collection
 * yields an always-true restriction. The path must reach a plain attribute. Missing relations
 * along it are joined first through FacetObjectConcreteCriterion.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.IProvidedValue;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ProvidedValueToDatabaseValueFunction;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Collection;

import org.hibernate.criterion.Criterion;

public class ProvidedValueFacetEntryConcreteObjectCriterion<X, T extends IProvidedValue<X>> implements FacetObjectCriterion {
    private final Collection<T> value;

    public ProvidedValueFacetEntryConcreteObjectCriterion(final Collection<T> value) {
        this.value = value;
    }

    @Override
    public Criterion createCriterion(String propertyName, CriteriaSpecificationProxy criteria) {
        if (value.isEmpty()) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        } else {
            final AttributePath path = MetadataUtil.stringToEntity(propertyName);
            // Throws IllegalStateException for a path mapped to a complex object, since the mapped
            // database values are compared with the attribute itself.
            Preconditions.checkState(!path.isMappedToComplexObject());

            // Join relations of the path that are not yet part of the criteria
            FacetObjectConcreteCriterion.includeFilterMissedRelations(criteria, path);
            // Collections2.transform returns a lazy view, so ProvidedValueToDatabaseValueFunction
            // runs whenever the view is iterated rather than once here.
            return AdvancedRestrictions.in(CriteriaUtil.getAttributeWithAlias(criteria, path),
                    Collections2.transform(value, new ProvidedValueToDatabaseValueFunction<>()));
        }
    }
}
