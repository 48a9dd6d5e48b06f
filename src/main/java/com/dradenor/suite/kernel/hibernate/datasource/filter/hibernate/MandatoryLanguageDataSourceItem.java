/*
 * Builds a criterion on "id" that compares against the mandatory language id; the filter's value
 * decides between keeping only that language and excluding it.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class MandatoryLanguageDataSourceItem extends PropertyHibernateDataSourceFilter {

	@Override
	public Criterion createCriterion(HibernateTemplate hibernateTemplate,
			CriteriaSpecificationProxy criteria) {
		// The value's string form is parsed, so Boolean true or "TRUE" selects EQUALS and anything
		// else, such as "yes", selects NOT_EQUALS; the filter's own condition is overwritten on
		// each call.
		boolean value = Boolean.valueOf(this.getValue().toString());
		if (value) {
			this.setCondition(Condition.EQUALS);
		} else {
			this.setCondition(Condition.NOT_EQUALS);
		}
		return CriterionFactory.createCriterion("id", this.getCondition(),
				LanguageUtil.getInstance().getMandatoryLanguageId());
	}
}
