/*
 * Projects, for each row of the outer query, how many child rows point to it through a hierarchy
 * entity whose name is H plus the entity's simple name. An inner criteria selects hierarchy ids
 * whose parentId equals the outer row's id. A second criteria counts entity rows with those ids,
 * and the count is returned as a correlated subquery projection.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;

/**
 * Фабрика позволяет получить признак HasChildren (количество дочерних записей) для записей сущности.
 */
public class HasChildrenRelationFactory extends BaseHTableRelationFactory
{

	public HasChildrenRelationFactory(Class relationClass)
	{
		super(relationClass);
	}

	@Override
	public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain)
	{
		// For entity class Node the hierarchy entity is HNode. The comparison uses the previous
		// builder's alias, which ties each subquery to its outer row.
		DetachedCriteria hCriteria = DetachedCriteria
				.forEntityName("H" + entityClass.getSimpleName(), "H")
				.setProjection(Projections.property("id"))
				.add(AdvancedRestrictions.eqProperty(previousRelationCriteriaBuilder.getAlias() + ".id", "parentId"));
		
		INewCriteriaBuilder childrenCriteriaBuilder = 
				getCriteriaBuilderFactory().create(entityClass, "children")
				.add(Subqueries.propertyIn("id", hCriteria))
				.setProjection(AdvancedProjections.rowCount());
		// Rows with no children yield a count of 0 rather than null.
		return AdvancedProjections.subquery(childrenCriteriaBuilder.createDetachedCriteria());
	}

	@Override
	public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain)
	{
		throw new NotImplementedException();
	}

}
