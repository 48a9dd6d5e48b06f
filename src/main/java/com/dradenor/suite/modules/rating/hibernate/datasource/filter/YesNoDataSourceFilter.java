/*
 * Filters on a boolean field named by configuration, using a three-state value: no value, yes, or
 * any other status.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Tri state criteria filter
 *
 */
public class YesNoDataSourceFilter extends PropertyHibernateDataSourceFilter {

	/**
	 * Set through the required setter and appended to the query alias to name the boolean
	 * property.
	 */
	private String fieldName;

	/**
	 * @param fieldName
	 *            the fieldName to set
	 */
	@Required
	public void setFieldName(final String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
		final YesNoStatus yesNo = (YesNoStatus) getValue();
		final String alias = criteria.getAlias();

		// A null value yields an empty conjunction, so nothing is filtered; YES compares the field
		// with true and any other status compares it with false.
		final Criterion criterion = (yesNo == null) ? Restrictions.conjunction() : Restrictions.eq(alias + "." + this.fieldName,
				(yesNo == YesNoStatus.YES));

		return criterion;
	}

}
