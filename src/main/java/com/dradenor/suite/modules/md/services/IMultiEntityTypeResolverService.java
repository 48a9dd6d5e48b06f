/*
 * Declares one lookup that returns a type by name, creating it if absent.
 */
package com.dradenor.suite.modules.md.services;

import com.dradenor.suite.kernel.domain.DomainObject;

public interface IMultiEntityTypeResolverService<T extends DomainObject> {

	T findOrCreateType(String name, String description);

}
