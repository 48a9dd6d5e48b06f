package com.dradenor.suite.kernel.services.impl.memory.datastorage;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Collection;

/**
 * This interface simply defines methods which have to
 * be implemented in the object responsible for data storing.
 *
 */
public interface IDataStorage {

    /**
     * Returns all stored objects with the defined class type (including subclasses).
     * @param entityClass the entity class.
     * @return the list of all stored objects with the defined class type
     */
    Collection<? extends IDomainObject> getObjects(Class entityClass);

    /**
     * Returns the stored object with the provided id.
     *
     * @param id - the id, the object of which is to be returned.
     * @return the corresponding object, or null if it does not exist.
     */
    IDomainObject getObject(Long id);

    /**
     * Saves new object or persist changes of the
     * existing one.
     *
     * @param entity the object to be saved or persisted.
     */
    void saveObject(DomainObject entity);

    /**
     * Deletes the object from the storage.
     *
     * @param entity the entity to be deleted.
     */
    void deleteObject(IDomainObject entity);
}
