/*
 * Filters historizable objects by whether their history status equals LAST_RELEASED_SLICE.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

@SuppressWarnings("serial")
public class HistorizableStatusDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @SuppressWarnings("deprecation")
	@Override
    protected Criterion doCreateCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        // The value must be a ReleasedStatus. A null value throws NullPointerException at the
        // equals call below.
        ReleasedStatus released = (ReleasedStatus) getValue();
        String alias = criteria.getAlias();
        Criterion criterion = null;
        // YES keeps only rows whose status is LAST_RELEASED_SLICE. Any other ReleasedStatus, such
        // as NO, keeps every row whose status differs from it.
        if (released.equals(ReleasedStatus.YES)) {
            criterion = Restrictions.eq(alias + ".historyDescription.status",
                    HistorizableObjectStatus.LAST_RELEASED_SLICE);
        } else {
            criterion = Restrictions.ne(alias + ".historyDescription.status",
                    HistorizableObjectStatus.LAST_RELEASED_SLICE);
        }
        return criterion;
    }
}
