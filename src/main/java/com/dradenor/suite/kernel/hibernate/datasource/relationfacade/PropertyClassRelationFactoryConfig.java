/*
 * Pairs a custom relation factory with the property class it is configured for. A null class is
 * rejected at construction.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.google.common.base.Preconditions;

public class PropertyClassRelationFactoryConfig extends RelationFactoryConfig {

   private final Class propertyClass;

   public PropertyClassRelationFactoryConfig(ICustomRelationFactory relationFactory, Class propertyClass) {
      super(relationFactory);
      Preconditions.checkNotNull(propertyClass);
      this.propertyClass = propertyClass;
   }

   public Class getPropertyClass() {
      return propertyClass;
   }
}
