/*
 * Link that holds a filter condition, value and rollup on top of the factory, relation name and
 * entity class kept by RelationChain. createCriterion forwards all of them, plus the next link, to
 * the factory, which decides how to walk the rest of the chain.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import org.hibernate.criterion.Criterion;

/**
 * One link of a criterion chain that delegates to its factory, passing along the filter and the
 * next link.
 */
public class CriterionRelationChain extends RelationChain<CriterionRelationChain> {

   private final Condition condition;
   private final Object value;
   private final Rollup rollup;

   CriterionRelationChain(IRelationFactory relationFactory, String relationName, Class entityClass, Condition condition, Object value, Rollup rollup) {
      super(relationFactory, relationName, entityClass);
      this.condition = condition;
      this.value = value;
      this.rollup = rollup;
   }

   /**
    * A null result means the factory attached the restriction to a joined builder itself.
    */
   public final Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder) {
      // Final, so subclasses cannot bypass the factory; the builder passed in is the one prepared
      // for the preceding hop.
      return relationFactory.createCriterion(previousRelationCriteriaBuilder, entityClass, relationName, condition, value, rollup, nextRelationChain);
   }
}
