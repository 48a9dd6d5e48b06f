/*
 * Filters entities by whether any Document is attached to them. A correlated subquery over
 * Document rows matches objectClassName and the outer entity's id, and it is wrapped in EXISTS
 * when the value reads as true and in NOT EXISTS otherwise.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.attachment.domain.Document;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AttachmentsDataSourceFilter extends PropertyHibernateDataSourceFilter {
	private String objectClassName;

	@Override
	public Criterion createCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy criteria) {
		final String localAlias = "documentAlias";
		final DetachedCriteria documentDetachedCriteria = DetachedCriteria.forClass(Document.class, localAlias)
			.add(Restrictions.eq(localAlias + ".dynamicReference.domainObjectClassName", objectClassName))
			.add(Restrictions.eqProperty(localAlias + ".dynamicReference.domainObjectId", criteria.getAlias() + ".id"))
			.setProjection(Projections.property("dynamicReference.domainObjectId"));
		
		// Boolean.valueOf is true only for "true" in any letter case, so Boolean.TRUE gives EXISTS
		// while "yes", "1" or false give NOT EXISTS; a null value fails at toString.
		if (Boolean.valueOf(getValue().toString())) {
			return AdvancedSubqueries.exists(documentDetachedCriteria);
		}
		
		return AdvancedSubqueries.notExists(documentDetachedCriteria);
	}

	/**
	 * Must be set before createCriterion, since the subquery compares the document's class name
	 * against it.
	 */
	public void setObjectClassName(final String objectClassName) {
		this.objectClassName = objectClassName;
	}
	
	
}
