/*
 * Tells whether an entity class name should use a drop-down.
 */
package com.dradenor.suite.kernel.registry;

public interface IRestrictionTypesRegistry {
    boolean useDropDownForXGOEntity(String entityClassName);
}
