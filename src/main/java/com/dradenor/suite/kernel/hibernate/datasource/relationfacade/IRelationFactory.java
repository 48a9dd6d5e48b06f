/*
 * Describes one step of a relation path. The prepare methods build the join for a property and
 * receive a set of restrictions. The create methods produce this step's projection or criterion
 * and may hand a new builder to the next chain to continue the path, as
 * DefaultNotLastRelationFactory does.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

public interface IRelationFactory
{
	INewCriteriaBuilder prepareCriteria(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, 
			String property, Set<Criterion> restrictions);

	INewCriteriaBuilder preparePermissionCriteria(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, 
			String property, Set<Criterion> restrictions);
	
	Projection createProjection(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationCreator);
	
	Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationCreator);
}
