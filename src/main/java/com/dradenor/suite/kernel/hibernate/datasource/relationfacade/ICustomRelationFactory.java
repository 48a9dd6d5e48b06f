package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

/**
 * Интерфейс, который позволяет идентифицировать фабрики для 
 * спец-обработки связей отличных с DefaultLastRelationFactory и 
 * DefaultNotLastRelationFactory
 */
public interface ICustomRelationFactory extends IRelationFactory
{
	/**
	 * The class this factory handles, used to match it to a relation.
	 */
	Class getRelationClass();
}
