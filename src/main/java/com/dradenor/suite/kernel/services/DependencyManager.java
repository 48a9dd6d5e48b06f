/*
 * Answers which domain objects reference a given object. One form maps each referrer to its
 * deletion flag, another filters referrers by that flag, and the isReferenced variants only report
 * whether any referrer exists.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IReferencable;

import java.util.Collection;
import java.util.Map;

public interface DependencyManager {

    Map<? extends IDomainObject, Boolean> getReferencingObjects(IReferencable object);

    Collection<? extends IDomainObject> getReferencingObjects(IReferencable object, boolean isForbiddenDeletion);

    boolean isReferenced(IBasicEntity object);

    boolean isReferenced(IBasicEntity object, boolean isForbiddenDeletion);
}
