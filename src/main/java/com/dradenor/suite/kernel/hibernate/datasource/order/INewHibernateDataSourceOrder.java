/*
 * Adds a second overload to the Hibernate sort-order contract, which builds the same kind of Order
 * list from an INewCriteriaBuilder instead of a criteria proxy.
 */
package com.dradenor.suite.kernel.hibernate.datasource.order;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;

import java.util.List;

import org.hibernate.criterion.Order;

public interface INewHibernateDataSourceOrder<HDSC extends IHibernateDataSourceColumn> extends IHibernateDataSourceOrder<HDSC> {

	/**
	 * Create list of Order entries.
	 * @return List of order entries.
	 */	
	List<Order> createOrderEntries(INewCriteriaBuilder criteriaBuilder);
	
}
