/*
 * Finds entities for import as proxies or as fully loaded objects. They can be found by id, by
 * unique code or by another field whose value must match exactly one entity.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;

public interface IDependencyProvider {

	<T extends IDomainObject> T getProxy(Class<T> type, Long id);

	<T extends IDomainObject> T getRealEntity(Class<T> type, Long id);

	<T extends IDomainObject & IUniqueCode> T getProxyByCode(Class<T> type, String code);

	<T extends IDomainObject & IUniqueCode> T getRealEntityByCode(Class<T> type, String code);

	<T extends IDomainObject> T getProxyByUniqueField(Class<T> type, String field, Object value);

	<T extends IDomainObject> T getRealEntityByUniqueField(Class<T> type, String field, Object value);
}
