/*
 * Handles the final step of a relation path, where the property belongs to the entity reached by
 * the previous builder. Projections name the property through that builder's alias. Criteria go
 * either to the domain-object placeholder utility or to the plain criterion factory. The next
 * chain is not called, so the path ends here.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

public class DefaultLastRelationFactory extends BaseRelationFactory
{
	@Override
	public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain)
	{
		// The property is qualified with the alias, so alias root and property name give
		// root.name.
		return AdvancedProjections.property(previousRelationCriteriaBuilder.getAlias() + "." + property);
	}

	@Override
	public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain)
	{
		// The plain branch passes the bare relation name, so it resolves against whichever
		// criteria the caller adds it to.
		if (DomainObjectPropertyPlaceholderUtil.instance().exist(entityClass))
			return DomainObjectPropertyPlaceholderUtil.instance().createPropertyCriterion(previousRelationCriteriaBuilder, entityClass, relationName, condition, value, rollup);
		else
			return CriterionFactory.createCriterion(relationName, condition, value);
	}
}
