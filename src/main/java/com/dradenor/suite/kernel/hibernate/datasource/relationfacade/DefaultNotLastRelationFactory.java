/*
 * Handles an intermediate step of a relation path. It joins the property as a sub-criteria of the
 * previous builder and passes that new builder to the next link of the chain. A projection is
 * whatever the rest of the chain returns. A criterion from the rest of the chain is added to the
 * joined criteria's detached criteria rather than returned.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;

import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

public class DefaultNotLastRelationFactory extends BaseRelationFactory
{

	@Override
	public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain)
	{
		return nextRelationChain.createProjection(createCriteriaBuilder(previousRelationCriteriaBuilder, property));
	}

	@Override
	public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain)
	{
		final INewCriteriaBuilder currentRelationCriteriaBuilder = createCriteriaBuilder(previousRelationCriteriaBuilder, relationName);

		// A null from the chain means there is nothing left to add, for example when a deeper
		// intermediate step has already attached its own criterion.
		final Criterion criterion = nextRelationChain.createCriterion(currentRelationCriteriaBuilder);
		if(criterion != null)
			((NewCriteriaBuilder)currentRelationCriteriaBuilder).getDetachedCriteria().add(criterion);
		//возвращаем null, т.к. все добавлено в currentRelationCriteriaBuilder.getDetachedCriteria()
		return null;
	}

	@Override
	protected INewCriteriaBuilder doPrepareCriteria(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions)
	{
		// Uses the same alias rule as createCriteriaBuilder, so a join made while preparing and
		// one made while projecting get the same name.
		String alias = criteriaBuilder.getAlias() + "_" + property.replace('.', '_');
		return criteriaBuilder.createCriteria(property, alias, 1);
	}

	private INewCriteriaBuilder createCriteriaBuilder(INewCriteriaBuilder previousRelationCriteriaBuilder, String property)
	{
		// Dots become underscores so the alias stays a single identifier: alias root and property
		// client.address give root_client_address.
		String alias = previousRelationCriteriaBuilder.getAlias() + "_" + property.replace('.', '_');
		return previousRelationCriteriaBuilder.createCriteria(property, alias, 1);
	}
}
