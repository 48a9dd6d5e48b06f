/*
 * Pairs a custom relation factory with one property, given as an entity class and a property name.
 * Both are required non-null and are checked after the superclass constructor has run.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.google.common.base.Preconditions;

public class PropertyNameRelationFactoryConfig extends RelationFactoryConfig {

   private final Class entityClass;
   private final String propertyName;

   public PropertyNameRelationFactoryConfig(ICustomRelationFactory relationFactory, Class entityClass, String propertyName) {
      super(relationFactory);
      Preconditions.checkNotNull(entityClass);
      Preconditions.checkNotNull(propertyName);
      this.entityClass = entityClass;
      this.propertyName = propertyName;
   }

   public Class getEntityClass() {
      return entityClass;
   }

   public String getPropertyName() {
      return propertyName;
   }
}
