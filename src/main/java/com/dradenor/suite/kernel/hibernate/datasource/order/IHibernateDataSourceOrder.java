/*
 * Contract for a Hibernate-backed data-source sort order: given a criteria proxy, an
 * implementation returns the Hibernate Order entries to apply for its column type.
 */
package com.dradenor.suite.kernel.hibernate.datasource.order;

import com.dradenor.suite.datasource.order.IMDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.List;

import org.hibernate.criterion.Order;

public interface IHibernateDataSourceOrder<HDSC extends IHibernateDataSourceColumn> extends IMDataSourceOrder<HDSC> {

	/**
	 * Create list of Order entries.
	 * @return List of order entries.
	 */
	List<Order> createOrderEntries(CriteriaSpecificationProxy criteria);

}
