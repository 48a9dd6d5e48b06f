/*
 * Looks up the relations of the child entities of a named parent entity, which the multi-entity
 * data source adds to its entity list.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;

import java.util.List;

public interface IHibernateMultiEntityDataSourceRelationAggregator {

  public List<HibernateMultiEntityDataSourceRelation> getChildEntityDataSourceRelationsForParentEntity(String parentEntityName);
}
