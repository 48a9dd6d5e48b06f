/*
 * Stores the class given by the subclass constructor and returns it from getRelationClass; all
 * else comes from BaseRelationFactory.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

/**
 * Base of the factories registered for relations to a given class.
 */
public abstract class BaseCustomRelationFactory extends BaseRelationFactory implements ICustomRelationFactory
{
	private final Class relationClass;

	protected BaseCustomRelationFactory(Class relationClass)
	{
		this.relationClass = relationClass;
	}

	@Override
	public Class getRelationClass()
	{
		return relationClass;
	}
}
