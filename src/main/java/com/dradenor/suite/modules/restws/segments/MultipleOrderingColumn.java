/*
 * Sort order that stands for one sort column but expands into the order entries of several
 * delegate orders. Both createOrderEntries overloads walk the delegates in list order, hand this
 * order's projection number to any delegate that sorts on the same column, and concatenate the
 * delegates' entries. The projection number must therefore be set on this order before entries are
 * built.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.INewHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.criterion.Order;

public class MultipleOrderingColumn extends PropertyHibernateDataSourceOrder {

	private List<INewHibernateDataSourceOrder> propertyHibernateDataSourceOrder;

	public MultipleOrderingColumn(IPropertyHibernateDataSourceColumn sortColumn, boolean ascendingOrder,
			List<INewHibernateDataSourceOrder> orders) {
		super(sortColumn, ascendingOrder);
		propertyHibernateDataSourceOrder = orders;
	}

	@Deprecated
	public List<Order> createOrderEntries(CriteriaSpecificationProxy criteria) {
		List<Order> ordersL = new LinkedList<Order>();

		// The raw cast means every delegate must also implement IHibernateDataSourceOrder; a
		// delegate that does not fails with a ClassCastException during iteration.
		for (IHibernateDataSourceOrder order : (List<IHibernateDataSourceOrder>) (List) getPropertyHibernateDataSourceOrder()) {
			if (order.getSortColumn().equals(super.getSortColumn())) {
				order.setProjectionNumber(super.getProjectionNumber());
			}
			ordersL.addAll(order.createOrderEntries(criteria));
		}

		return ordersL;
	}

	public List<Order> createOrderEntries(INewCriteriaBuilder criteriaBuilder) {
		List<Order> ordersL = new LinkedList<Order>();

		for (INewHibernateDataSourceOrder order : getPropertyHibernateDataSourceOrder()) {
			// The matching delegates are changed in place and keep the copied projection number
			// after this call; each one that matches gets it.
			if (order.getSortColumn().equals(super.getSortColumn())) {
				order.setProjectionNumber(super.getProjectionNumber());
			}
			ordersL.addAll(order.createOrderEntries(criteriaBuilder));
		}

		return ordersL;
	}

	public List<INewHibernateDataSourceOrder> getPropertyHibernateDataSourceOrder() {
		return propertyHibernateDataSourceOrder;
	}
}
