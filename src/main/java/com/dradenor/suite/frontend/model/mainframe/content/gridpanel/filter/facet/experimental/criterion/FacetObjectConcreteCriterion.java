/*
 * Builds an id-based restriction that matches the selected ids against the "id" of the object
 * reached by the property path; an empty selection means no filtering. When the path contains a
 * class known to DomainObjectPropertyPlaceholderUtil, the property string is rewritten before the
 * path is resolved. The static includeFilterMissedRelations is shared with the enum and
 * provided-value criteria. It adds joins before they read the aliased attribute.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Collection;

import org.hibernate.criterion.Criterion;

public class FacetObjectConcreteCriterion implements FacetObjectCriterion {
    /**
     * Assigned as passed in the constructor and handed back unchanged by getValue.
     */
    private Collection<Long> value;

    public FacetObjectConcreteCriterion(final Collection<Long> value) {
        this.value = value;
    }

    @Override
    public Criterion createCriterion(String propertyName, CriteriaSpecificationProxy criteria) {
        if (value.isEmpty()) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        } else {
            // append complex path
            String propertyForCriterion = propertyName + ".id";
            AttributePath path = MetadataUtil.stringToEntity(propertyForCriterion);

            // If class exists in path modify path and change class which are holds lists properties
            if (DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(path)) {
                Class domainObjectClass = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(path);
                propertyForCriterion = DomainObjectPropertyPlaceholderUtil.instance().getModifiedFilterProperty(domainObjectClass, propertyForCriterion);
            }

            // Parsed again because propertyForCriterion may have been replaced; when no class was
            // found, this gives the same path as the first parse.
            path = MetadataUtil.stringToEntity(propertyForCriterion);

            // Join relations of the path that are not yet part of the criteria
            includeFilterMissedRelations(criteria, path);

            // Append only long values
            return AdvancedRestrictions.in(CriteriaUtil.getAttributeWithAlias(criteria, path), value);
        }
    }

    /**
     * Adds joins only when the path is not simple and the criteria has no alias for it yet. A
     * relation that is both historizable and reached through a historizable pointer is never
     * joined here. Callers run this before getAttributeWithAlias so the alias can resolve.
     */
    public static void includeFilterMissedRelations(CriteriaSpecificationProxy criteria, AttributePath path) {
        if (path.isSimplePath()) {
            return;
        }

        String alias = CriteriaUtil.getAlias(criteria, path);
        if (alias == null) {
            if (!(new HistorizableObjectUtilImlp().isRelationHistorizable(path)
                    && new HistorizableObjectUtilImlp().isRelationThroughHistorizablePointer(path))) {
                CriteriaUtil.pathToCriteria(criteria, path);
            }
        }
    }

    public Collection<Long> getValue() {
        return value;
    }
}
