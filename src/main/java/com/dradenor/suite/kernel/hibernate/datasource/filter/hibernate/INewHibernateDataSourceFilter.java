/*
 * Adds a second way to build a criterion, from a criteria builder and a trigger entity class
 * instead of a Hibernate template.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import org.hibernate.criterion.Criterion;

public interface INewHibernateDataSourceFilter extends IHibernateDataSourceFilter {

	public Criterion createCriterion(INewCriteriaBuilder criterion, Class triggerEntity);
}
