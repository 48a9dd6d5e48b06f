/*
 * The lookup contract an import uses to resolve codes found in its records to objects loaded in
 * advance.
 */
package com.dradenor.suite.modules.impexp.imp;

/**
 * Objects an import looks up by code while it processes its records, loaded once per import.
 *
 * @param <T> class of the objects
 */
public interface IInputObjectsContainer<T> {

    T getEntityByCode(String code);
}
