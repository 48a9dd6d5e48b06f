/*
 * Projects a field of the history description held by a historizable entity, reached through the
 * previous builder's alias. Its constructor passes BaseHisrorizableEntity to the base constructor
 * as the relation class.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

public class HistorizableEntityToStatusRelationFactory extends BaseCustomRelationFactory
{
	public HistorizableEntityToStatusRelationFactory()
	{
		super(BaseHisrorizableEntity.class);
	}

	@Override
	public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain)
	{
		// The next chain is not used, and the property is treated as a field of
		// historyDescription, not of the entity itself: alias root and property status give
		// root.historyDescription.status.
		return AdvancedProjections.property(previousRelationCriteriaBuilder.getAlias() + ".historyDescription." + property);
	}

	@Override
	public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain)
	{
		throw new NotImplementedException();
	}
}
