/*
 * Template for relation factories: each public prepare method calls a protected hook and then adds
 * every restriction of the set to the builder the hook returned. The permission variant defaults
 * to the normal hook, so a subclass overriding only doPrepareCriteria changes both paths. The
 * criteria builder factory is injected through @Configurable and exposed to subclasses.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Base of the relation factories: preparing a hop is left to {@link #doPrepareCriteria} (by
 * default the hop needs no criteria of its own), and the restrictions registered for the relation
 * are added to the prepared criteria.
 */
@Configurable
public abstract class BaseRelationFactory implements IRelationFactory
{
	@Autowired
	private ICriteriaBuilderFactory criteriaBuilderFactory;

	protected ICriteriaBuilderFactory getCriteriaBuilderFactory()
	{
		return criteriaBuilderFactory;
	}

	@Override
	public INewCriteriaBuilder prepareCriteria(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions)
	{
		// The hook also receives the restrictions, but they are added here afterwards, so a hook
		// that added them itself would apply each one twice.
		return addRestrictions(doPrepareCriteria(previousRelationCriteriaBuilder, entityClass, property, restrictions), restrictions);
	}

	@Override
	public INewCriteriaBuilder preparePermissionCriteria(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions)
	{
		return addRestrictions(doPreparePermissionCriteria(previousRelationCriteriaBuilder, entityClass, property, restrictions), restrictions);
	}

	/**
	 * By default the hop opens no join and returns the previous hop's builder, so the restrictions
	 * land on that builder.
	 */
	protected INewCriteriaBuilder doPrepareCriteria(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions)
	{
		return criteriaBuilder;
	}

	protected INewCriteriaBuilder doPreparePermissionCriteria(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions)
	{
		return doPrepareCriteria(criteriaBuilder, entityClass, property, restrictions);
	}

	private INewCriteriaBuilder addRestrictions(INewCriteriaBuilder criteriaBuilder, Set<Criterion> restrictions)
	{
		// A null builder, meaning the hook produced no criteria, or a null set leaves nothing to
		// add, and the null builder is returned unchanged.
		if (criteriaBuilder != null && restrictions != null)
		{
			for (Criterion restriction : restrictions)
			{
				criteriaBuilder.add(restriction);
			}
		}
		return criteriaBuilder;
	}
}
