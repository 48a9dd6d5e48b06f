package com.dradenor.suite.kernel.services.impl.memory.datastorage;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory implementation of IDataStorage.
 *
 */
public class DataStorage implements IDataStorage {

    /**
     * Keyed by id, so saving a second object with the same id replaces the first; holds no
     * ordering.
     */
    private Map<Long, IDomainObject> allObjects;

    public DataStorage() {
        // Plain HashMap with no synchronization, so concurrent callers must coordinate externally.
        this.allObjects = new HashMap<Long, IDomainObject>();
    }

    /**
     * Returns all stored objects with the defined class type (including subclasses).
     *
     * @param entityClass the entity class.
     * @return the list of all stored objects with the defined class type
     */
    @Override
    public Collection<? extends IDomainObject> getObjects(Class entityClass) {
        assert (entityClass != null);

        // Results are collected in a fresh map so the returned collection is detached from later
        // saves or deletes.
        Map<Long, IDomainObject> resultObjects = new HashMap<Long, IDomainObject>();
        for (Long curId : allObjects.keySet()) {
            IDomainObject curDomainObject = allObjects.get(curId);
            // Subclass match: asking for a base type also returns every stored subtype instance;
            // an empty store yields an empty collection.
            if (entityClass.isAssignableFrom(curDomainObject.getClass())) {
                resultObjects.put(curId, curDomainObject);
            }
        }
        return resultObjects.values();
    }

    /**
     * Returns the stored object with the provided id.
     *
     * @param id - the id, the object of which is to be returned.
     * @return the corresponding object, or null if it does not exist.
     */
    @Override
    public IDomainObject getObject(Long id) {
        // Assertions only run with -ea, so a null id otherwise reaches HashMap.get and returns
        // null.
        assert (id != null);
        return allObjects.get(id);
    }

    /**
     * Saves new object or persist changes of the
     * existing one.
     *
     * @param entity the object to be saved or persisted.
     */
    @Override
    public void saveObject(DomainObject entity) {
        assert (entity != null);
        // An entity whose id is still null is stored under the null key, so a second such entity
        // overwrites the first.
        allObjects.put(entity.getId(), entity);
    }

    /**
     * Deletes the object from the storage.
     *
     * @param entity the entity to be deleted.
     */
    @Override
    public void deleteObject(IDomainObject entity) {
        assert (entity != null);
        // Removing an id that is not stored does nothing.
        allObjects.remove(entity.getId());
    }
}
