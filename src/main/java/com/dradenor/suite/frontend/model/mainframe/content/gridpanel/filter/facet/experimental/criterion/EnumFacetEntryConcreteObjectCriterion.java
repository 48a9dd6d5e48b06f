/*
 * Turns a collection of enum constants into a Hibernate restriction that keeps rows whose
 * attribute at the property path is one of those constants. An empty collection yields an
 * always-true restriction, so nothing is filtered. Before the restriction is built, the shared
 * helper in FacetObjectConcreteCriterion joins any relations along the path that the criteria
 * lacks.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion;

import com.google.common.base.Preconditions;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Collection;

import org.hibernate.criterion.Criterion;

public class EnumFacetEntryConcreteObjectCriterion<T extends Enum> implements FacetObjectCriterion {
    private final Collection<T> value;

    public EnumFacetEntryConcreteObjectCriterion(final Collection<T> value) {
        this.value = value;
    }

    @Override
    public Criterion createCriterion(String propertyName, CriteriaSpecificationProxy criteria) {
        if (value.isEmpty()) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        } else {
            final AttributePath path = MetadataUtil.stringToEntity(propertyName);
            // Throws IllegalStateException when the path maps to a complex object, because the
            // constants are matched directly against the attribute reached by the path.
            Preconditions.checkState(!path.isMappedToComplexObject());

            // Join relations of the path that are not yet part of the criteria
            FacetObjectConcreteCriterion.includeFilterMissedRelations(criteria, path);

            // Append only enum values
            return AdvancedRestrictions.in(CriteriaUtil.getAttributeWithAlias(criteria, path), value);
        }
    }
}
