/*
 * Turns a ReleasedStatus filter value into a restriction on the row's history status: YES keeps
 * rows whose status equals LAST_RELEASED_SLICE, and any other value keeps rows whose status
 * differs.
 */
package com.dradenor.suite.kernel.hibernate.datasource.hibernate.filter;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.ReleasedStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class InquiryReleasedHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate ht, CriteriaSpecificationProxy criteria) {
        // The value must be a ReleasedStatus; another type fails the cast, and a null value throws
        // on the equals call below.
        ReleasedStatus releasedFilterValue = (ReleasedStatus) getValue();

        final String alais = criteria.getAlias();
        Criterion criterion = null;
        if (releasedFilterValue.equals(ReleasedStatus.YES)) {
            criterion = Restrictions.eq(alais + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE);
        } else if (!releasedFilterValue.equals(ReleasedStatus.YES)) {
            // SQL not-equal is not true for a null status, so rows with no status match neither
            // branch.
            criterion = Restrictions.ne(alais + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE);
        }
        return criterion;
    }

}
