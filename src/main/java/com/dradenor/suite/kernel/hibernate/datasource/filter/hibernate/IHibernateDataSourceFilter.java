/*
 * Contract for a data source filter that turns its condition and value into a Hibernate criterion;
 * the condition and value have setters, so they can be changed before the criterion is built.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public interface IHibernateDataSourceFilter extends IDataSourceFilter {

	public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria);

	public boolean isIntercept();

	public Object getValue();

	public Condition getCondition();

	public void setCondition(Condition condition);

	public void setValue(Object value);
}
