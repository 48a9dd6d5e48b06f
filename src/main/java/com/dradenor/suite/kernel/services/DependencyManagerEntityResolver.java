/*
 * Substitutes a referencable entity of a given class with another one.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.IReferencable;

public interface DependencyManagerEntityResolver {
    Class getResolvedClass();
    IReferencable resolveEntity(IReferencable srcEntity);
}
