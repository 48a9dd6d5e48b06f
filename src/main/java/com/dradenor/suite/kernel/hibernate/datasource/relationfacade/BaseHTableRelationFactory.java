/*
 * Only forwards the relation class to BaseCustomRelationFactory; it adds no behaviour beyond its
 * place in the type hierarchy.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

/**
 * Base of the factories for hierarchical entities, whose tree is kept in the "H" + class name
 * entity (id, parentId).
 */
public abstract class BaseHTableRelationFactory extends BaseCustomRelationFactory
{
	protected BaseHTableRelationFactory(Class relationClass)
	{
		super(relationClass);
	}
}
