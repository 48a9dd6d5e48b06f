/*
 * Base type for a link in a chain of relation steps. Factory, relation name and entity class are
 * fixed at construction. The next link, typed as the same kind of chain, stays null until the
 * package-private setter is called.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

public abstract class RelationChain<T extends RelationChain> {

   protected final IRelationFactory relationFactory;
   protected final String relationName;
   protected final Class entityClass;
   protected T nextRelationChain;

   protected RelationChain(IRelationFactory relationFactory, String relationName, Class entityClass) {
      this.relationFactory = relationFactory;
      this.relationName = relationName;
      this.entityClass = entityClass;
   }

   /**
    * Package-private, so only code in this package can link chains.
    */
   void setNextRelationChain(T nextRelationChain) {
      this.nextRelationChain = nextRelationChain;
   }
}
