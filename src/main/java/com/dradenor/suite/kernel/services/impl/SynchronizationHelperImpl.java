/*
 * Filters a collection of ids down to those that exist as persisted rows of a given class. It does
 * this with a Hibernate criteria query that projects only the id.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.SynchronizationHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SynchronizationHelperImpl implements SynchronizationHelper {
	private static final String ID = "id";
	private static final int IN_CONDITION_MAX_VALUES = 1000;

	@Autowired
	private HibernateTemplate hibernateTemplate;

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> syncIds(Class objectClass, Collection<Long> ids) {
		// An empty input returns an empty list without querying; a null collection would throw
		// here.
		if (ids.isEmpty()) {
			return Collections.emptyList();
		}

		DetachedCriteria criteria = DetachedCriteria.forClass(objectClass);
		// The projection makes the query return the id values themselves rather than loaded
		// entities.
		criteria.setProjection(Projections.id());

		// Ids with no matching row are dropped. For example, ids {1, 2, 3} with rows only for 1
		// and 3 yield a list holding 1 and 3.
		criteria.add(AdvancedRestrictions.in(ID, ids));

		return hibernateTemplate.findByCriteria(criteria);
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
}
