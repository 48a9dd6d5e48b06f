/*
 * Holds one static class predicate; the private constructor prevents instances.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

/**
 * Class checks of the relation facade.
 */
final class ClassUtil
{
	private ClassUtil()
	{
	}

	/**
	 * Whether values of the class are entities shown by their key attributes (not simple values
	 * or component entities).
	 */
	static boolean isComplex(Class clazz)
	{
		// null gives false, as do String and any IDomainObject class annotated @ComponentEntity.
		return clazz != null && IDomainObject.class.isAssignableFrom(clazz) && !clazz.isAnnotationPresent(ComponentEntity.class);
	}
}
