/*
 * For one entity class, finds the objects that reference a given object, and carries a flag that
 * callers use to filter or tag those results.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IReferencable;

import java.util.Collection;

public interface DependencyInfo {

    Class getEntityClass();

    Collection<IBasicEntity> getReferencingObjects(IReferencable object, boolean isFirstDetection);

    boolean isForbiddenDeletion();
}
