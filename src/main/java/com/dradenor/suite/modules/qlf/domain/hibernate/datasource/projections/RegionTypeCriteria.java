/*
 * Restricts a query to rows whose "regionType" property equals the RegionType given at
 * construction. It does this in both forms the callback interface asks for: as a Hibernate
 * Criterion, and as a restriction added straight to a criteria builder. Both paths use the same
 * property name and value.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class RegionTypeCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    /**
     * Set once in the constructor and read by both restriction methods, so both forms always
     * filter on the same value.
     */
    private RegionType regionType;

    public RegionTypeCriteria(RegionType regionType){
        this.regionType = regionType;
    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return Restrictions.eq("regionType", regionType);
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.eq("regionType", regionType));
    }
}
