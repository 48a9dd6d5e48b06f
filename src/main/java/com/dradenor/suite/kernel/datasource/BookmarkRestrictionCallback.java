/*
 * Restricts bookmark queries to public bookmarks that belong to users other than the current one.
 * Both callback methods build the same two conditions. They read the user from CurrentUser at call
 * time. One returns the conditions joined as a single Criterion, and the other adds them to a
 * criteria builder.
 */
package com.dradenor.suite.kernel.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class BookmarkRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return AdvancedRestrictions.and(AdvancedRestrictions.ne("user", CurrentUser.get()),
                AdvancedRestrictions.eq("publicBookmark", Boolean.TRUE));
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        // The two conditions go in through two separate add calls rather than one and-ed
        // criterion, chained on the value the first add returns.
        criteriaBuilder.add(AdvancedRestrictions.ne("user", CurrentUser.get())).add(
                AdvancedRestrictions.eq("publicBookmark", Boolean.TRUE));
    }

}
