/*
 * Restricts measure queries to those whose status is IN_PROGRESS or STARTED. Both callback entry
 * points add the same criterion, built by one private helper.
 */
package com.dradenor.suite.modules.meacontrolling.hibernate.datasource.callback;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class MctMeasureBulkRestrictionsCriteriaCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    @Override
    public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
        return createCriterion();
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder){
        criteriaBuilder.add(createCriterion());
    }

    private Criterion createCriterion(){
        // The status property is unaliased, so Hibernate resolves it against the query's root
        // entity; FINISHED and every other status are excluded.
        return AdvancedRestrictions.in("status", new Object[]{MctMeasureStatus.IN_PROGRESS, MctMeasureStatus.STARTED});
    }
}
