/*
 * Entry point that turns a path of relations plus a final attribute into a projection, or a single
 * relation with a condition and value into a criterion, starting from the previous builder. A
 * separate method builds permission projections from the same inputs.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

public interface IRelationFacade
{
	Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, List<String> allRelationNames, String attribute);

	Projection createPermissionProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, List<String> allRelationNames, String attribute);
	
	Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup);
}
