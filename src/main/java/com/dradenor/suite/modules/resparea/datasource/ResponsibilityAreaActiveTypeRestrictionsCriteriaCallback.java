/*
 * createCriterion joins the area's type into the given criteria and returns an equality
 * restriction on the alias of that join.
 */
package com.dradenor.suite.modules.resparea.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Keeps the responsibility areas whose type is active.
 */
public class ResponsibilityAreaActiveTypeRestrictionsCriteriaCallback implements IMetaDataSource.RestrictionsCriteriaCallback {

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // The alias comes from the criteria path of the type, so the restriction refers to that
        // join rather than to a fixed name.
        String typeAlias = CriteriaUtil.pathToCriteria(detachedCriteria,
                MetadataUtil.stringToEntity("responsibilityArea#type#")).getAlias();
        // Only types with active set to true pass. The criterion is returned rather than added, so
        // the caller combines it with its other restrictions.
        return AdvancedRestrictions.eq(typeAlias + ".active", true);
    }
}
