/*
 * One link in a projection chain. It holds the factory, relation name and entity class for its
 * step, plus the following link. createProjection asks the factory for a projection and passes the
 * following link along. A null result becomes an InappropriateUsageException naming the entity
 * class and relation name.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import org.hibernate.criterion.Projection;

public class ProjectionRelationChain extends RelationChain<ProjectionRelationChain> {

   ProjectionRelationChain(IRelationFactory relationFactory, String relationName, Class entityClass) {
      super(relationFactory, relationName, entityClass);
   }

   /**
    * Final, so every subclass keeps the null check that turns a missing projection into a labelled
    * error.
    */
   public final Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder) {
      Projection result = relationFactory.createProjection(previousRelationCriteriaBuilder, entityClass, relationName, nextRelationChain);
      if (result == null) {
         StringBuilder sb = new StringBuilder("EntityClass: ").append(entityClass).append(" RelationName: ").append(relationName);
         throw new InappropriateUsageException(new TranslatableLabel(sb.toString()));
      }
      return result;
   }
}
