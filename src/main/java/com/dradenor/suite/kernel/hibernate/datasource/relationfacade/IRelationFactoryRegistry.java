/*
 * Finds the custom relation factory for an entity property and target class.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

public interface IRelationFactoryRegistry
{
	ICustomRelationFactory get(Class entityClass, String property, Class targetClass);
}
