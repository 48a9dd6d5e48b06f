/*
 * Stores one domain object of type T.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IEntityPersister<T extends IDomainObject> {
	
	void persist(T object);
}
