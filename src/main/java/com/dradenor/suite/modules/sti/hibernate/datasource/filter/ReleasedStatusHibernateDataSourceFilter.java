/*
 * Turns a ReleasedStatus filter value into a restriction on the aliased entity's history status,
 * either matching or excluding LAST_RELEASED_SLICE.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter.ReleasedStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ReleasedStatusHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {
	
	@Override
	protected Criterion doCreateCriterion(HibernateTemplate ht,
			CriteriaSpecificationProxy criteria) {
		// The filter value must be a ReleasedStatus or null; any other type throws
		// ClassCastException.
		ReleasedStatus userInput = (ReleasedStatus)getValue();
		String alias = criteria.getAlias();
		Criterion ret = null;
		if(userInput != null){
			switch (userInput) {
			case NOT_RELEASED:
				ret = Restrictions.ne(alias + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE);
				break;

			case RELEASED:
				ret = Restrictions.eq(alias + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE);
				break;
			}
		}
		// With no value, or with a constant not handled above, an empty conjunction is returned.
		// It adds no condition, so every row passes. With alias "q", RELEASED gives
		// "q.historyDescription.status = LAST_RELEASED_SLICE".
		return ret != null ? ret : Restrictions.conjunction();
	}

}
