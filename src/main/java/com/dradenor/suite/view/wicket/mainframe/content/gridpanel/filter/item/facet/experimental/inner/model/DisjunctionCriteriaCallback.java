/*
 * Joins several restriction callbacks into one Hibernate OR junction: each callback builds its
 * criterion against the same detached criteria, and every non-null result is added to the
 * disjunction.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

class DisjunctionCriteriaCallback implements IMetaDataSource.RestrictionsCriteriaCallback {

    private final List<IMetaDataSource.RestrictionsCriteriaCallback> callBacks;

    DisjunctionCriteriaCallback(List<IMetaDataSource.RestrictionsCriteriaCallback> callBacks) {
        this.callBacks = callBacks;
    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // A null or empty list, or callbacks that all return null, leave this disjunction with no
        // members, and it is still returned.
        final Junction junction = Restrictions.disjunction();
        if (callBacks != null) {
            for (IMetaDataSource.RestrictionsCriteriaCallback callBack : callBacks) {
                // Null entries in the list are skipped rather than failing the whole disjunction.
                if (callBack != null) {
                    final Criterion criterion = callBack.createCriterion(detachedCriteria);
                    if (criterion != null) {
                        junction.add(criterion);
                    }
                }
            }
            return junction;
        }
        return junction;
    }

    /**
     * Returns the list reference the constructor received, so changes made through it affect later
     * createCriterion calls.
     */
    List<IMetaDataSource.RestrictionsCriteriaCallback> getCallBacks() {
        return callBacks;
    }
}
