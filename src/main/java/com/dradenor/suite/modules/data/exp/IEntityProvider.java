/*
 * Source of the entities to export for one entity type.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Collection;

public interface IEntityProvider {

	Collection<IDomainObject> getAllEntities(Class<? extends IDomainObject> type);
}
