/*
 * Restricts notifications by whether their accessTokenDataSet collection is empty, driven by a YES
 * or NO filter value.
 */
package com.dradenor.suite.kernel.notification.hibernate.datasource.filter;

import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Hibernate datasource filter for notification. Filter if notification contains direct link to notify object.
 * 
 *
 */
public class NotificationContainsDirectLinkDataSourceFilter extends PropertyHibernateDataSourceFilter {

	@Override
	protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy targetEntity) {

		// The value must be a YesNoStatus; any other type throws ClassCastException, and null
		// throws NullPointerException at the equals call below.
		YesNoStatus value = (YesNoStatus) getValue();
		String alias = targetEntity.getAlias();
		// An empty conjunction matches every row, so a value other than YES or NO leaves the query
		// unfiltered.
		Criterion criterion = Restrictions.conjunction();	
		if (value.equals(YesNoStatus.YES)) {
			criterion = Restrictions.sizeGt(alias + ".accessTokenDataSet", 0);				
		} else if (value.equals(YesNoStatus.NO)) {
			criterion = Restrictions.sizeEq(alias + ".accessTokenDataSet", 0);
		}
		return criterion;
	}

}
