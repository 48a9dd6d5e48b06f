/*
 * Turns the yes/no released choice into a Hibernate criterion on the row's
 * historyDescription.status, reached through the criteria alias.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter.enums.ClaReleasedStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ClaHistorizableStatusDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hts, CriteriaSpecificationProxy cs) {
        // getValue must hold a ClaReleasedStatus, or the cast fails.
        ClaReleasedStatus value = (ClaReleasedStatus) getValue();
        Criterion criterion ;
        String alias = cs.getAlias();
        // YES keeps only rows whose status equals LAST_RELEASED_SLICE, and NO keeps rows with any
        // other status. The second branch is a SQL inequality, so rows whose status is null match
        // neither branch.
        if (value.equals(ClaReleasedStatus.YES)){
            criterion = Restrictions.eq(alias + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE);
        } else {
            criterion = Restrictions.ne(alias + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE);
        }
        return criterion;
    }
}
