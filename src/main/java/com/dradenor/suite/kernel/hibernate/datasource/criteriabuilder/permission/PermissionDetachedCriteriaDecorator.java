/*
 * Wraps an existing DetachedCriteria so that its query runs through a PermissionCriteriaDecorator.
 * Each factory method takes the CriteriaImpl behind the given DetachedCriteria with
 * DetachedCriteriaUtil and builds a PermissionCriteriaDecorator around it for the entity name,
 * optional alias and PermissionDataParser. It then hands that single decorator to
 * SLMDetachedCriteria as both its impl and its criteria. The forClass variants only turn the class
 * into its name and delegate, and the original DetachedCriteria is kept so getExecutableCriteria
 * can bind it to the session before the decorator.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.SLMDetachedCriteria;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.impl.CriteriaImpl;

class PermissionDetachedCriteriaDecorator extends SLMDetachedCriteria {

	/**
	 * The decorator wraps this object's CriteriaImpl, and this reference lets
	 * getExecutableCriteria bind the original to the session as well.
	 */
	private final DetachedCriteria decoratedDetachedCriteria;
	
	/**
	 * Private, so instances come only from the factory methods, which pass the same decorator
	 * object as impl and as criteria.
	 */
	private PermissionDetachedCriteriaDecorator(final CriteriaImpl impl, final Criteria criteria,
			final DetachedCriteria decoratedDetachedCriteria) {
		super(impl, criteria);
		this.decoratedDetachedCriteria = decoratedDetachedCriteria;
	}

	static PermissionDetachedCriteriaDecorator forEntityName(final String entityName, final DetachedCriteria decoratedDetachedCriteria,
			final PermissionDataParser permissionDataParser) {
		final CriteriaImpl decoratedCriteria = DetachedCriteriaUtil.getCriteria(decoratedDetachedCriteria);
		// Uses the decorator constructor without an alias; the second argument is passed as null.
		final PermissionCriteriaDecorator permissionCriteriaImpl = new PermissionCriteriaDecorator(entityName, null, decoratedCriteria, permissionDataParser);
		return new PermissionDetachedCriteriaDecorator(permissionCriteriaImpl, permissionCriteriaImpl, 
				decoratedDetachedCriteria);
	}

	/**
	 * Wraps the criteria of the original DetachedCriteria into a permission criteria decorator with the given alias
	 */
	static PermissionDetachedCriteriaDecorator forEntityName(final String entityName, final String alias, 
			final DetachedCriteria decoratedDetachedCriteria,
			final PermissionDataParser permissionDataParser) {
		final CriteriaImpl decoratedCriteria = DetachedCriteriaUtil.getCriteria(decoratedDetachedCriteria);
		final PermissionCriteriaDecorator permissionCriteriaImpl = new PermissionCriteriaDecorator(entityName, alias, null, decoratedCriteria, permissionDataParser);
		return new PermissionDetachedCriteriaDecorator(permissionCriteriaImpl, permissionCriteriaImpl, decoratedDetachedCriteria);
	}

	/**
	 * Class.getName, the fully qualified class name, becomes the entity name.
	 */
	static PermissionDetachedCriteriaDecorator forClass(@SuppressWarnings("rawtypes")final Class clazz, final DetachedCriteria decoratedDetachedCriteria,
			final PermissionDataParser permissionDataParser) {
		return forEntityName(clazz.getName(), decoratedDetachedCriteria, permissionDataParser);
	}

	static  PermissionDetachedCriteriaDecorator forClass(@SuppressWarnings("rawtypes")final Class clazz, final String alias, final DetachedCriteria decoratedDetachedCriteria,
			final PermissionDataParser permissionDataParser) {
		return forEntityName(clazz.getName(), alias, decoratedDetachedCriteria, permissionDataParser);
	}

	/**
	 * Binds both criteria to the session
	 */
	@Override
	public Criteria getExecutableCriteria(final Session session) {
		// bind the decorated DetachedCriteria to the session first
		decoratedDetachedCriteria.getExecutableCriteria(session);
		// then the permission criteria
		return super.getExecutableCriteria(session);
	}

}
