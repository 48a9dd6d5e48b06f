/*
 * Declares one generic operation, reassociate, accepted for any domain object type.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface DAOHelper {
	<T extends IDomainObject> void reassociate(T domainObject);
}
