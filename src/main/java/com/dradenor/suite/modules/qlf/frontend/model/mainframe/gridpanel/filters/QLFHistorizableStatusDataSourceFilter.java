/*
 * Filters rows on the outer alias's historyDescription.status. A value of ReleasedStatus.YES keeps
 * only the LAST_RELEASED_SLICE status, and any other ReleasedStatus excludes that status.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filters historizable entities by their released status.
 * 
 */
public class QLFHistorizableStatusDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * The value must be a ReleasedStatus. A null value throws NullPointerException at the equals
     * call. For an alias "q", the property compared is "q.historyDescription.status".
     */
    protected Criterion doCreateCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        final ReleasedStatus released = (ReleasedStatus) getValue();

        final String alias = criteria.getAlias();
        Criterion criterion = null;

        if (released.equals(ReleasedStatus.YES)) {
            criterion = Restrictions.eq(alias + ".historyDescription.status",
                HistorizableObjectStatus.LAST_RELEASED_SLICE);
        } else if (!released.equals(ReleasedStatus.YES)) {
            criterion = Restrictions.ne(alias + ".historyDescription.status",
                HistorizableObjectStatus.LAST_RELEASED_SLICE);
        }

        return criterion;
    }
}
