/*
 * Projects an attribute through a historizable relation. It joins the relation under an alias
 * ending in _HIST, lets the rest of the chain build the projection inside that join, and wraps the
 * whole join as a subquery. doPrepareCriteria uses the same alias.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;

import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

@Deprecated
public class HistorizableRelationFactory extends BaseCustomRelationFactory
{
	public HistorizableRelationFactory(Class relationClass)
	{
		super(relationClass);
	}

	@Override
	public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain)
	{
		// The alias ignores the property name, so previous alias root always gives root_HIST.
		INewCriteriaBuilder historizableCriteriaBuilder = previousRelationCriteriaBuilder.createCriteria(property, previousRelationCriteriaBuilder.getAlias() + "_HIST", 1);
		// The projection is built from the new builder so its paths use the _HIST alias. It is set
		// before createDetachedCriteria so that the subquery selects it.
		historizableCriteriaBuilder.setProjection(nextRelationChain.createProjection(historizableCriteriaBuilder));
		return AdvancedProjections.subquery(historizableCriteriaBuilder.createDetachedCriteria());
	}

	@Override
	public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain)
	{
		throw new NotImplementedException();
	}

	@Override
	protected INewCriteriaBuilder doPrepareCriteria(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions)
	{
		return criteriaBuilder.createCriteria(property, criteriaBuilder.getAlias() + "_HIST", 1);
	}
}
