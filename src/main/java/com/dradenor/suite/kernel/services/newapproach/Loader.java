package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;

import java.util.List;

/**
 * Loading contract for one domain type; each method differs in how much of the object graph it
 * brings in.
 */
public interface Loader<DO extends IDomainObject> extends IOperator{


    /**
     * Initializes object and its fields so it's ready to be used.
     *
     * All fields that should be available to be used without exception are
     * initialized and instantiated. Currently it's only about HasMany relations.
     *
     * If object contains other objects, that needs to be initialized (for
     * exampled nested HasMany relations), they should be properly initialized
     * as well.
     *
     * All the reflective approaches to change / fill fields SHOULD be avoided.
     *
     * @param entity the entity that needs to be initialized. Usually the
     * entity is a product of a Loader class (DAO).
     */
    void initialize(DO entity);

    /**
     * Load instance of object from persistence engine with all necessary
     * dependencies, but lazy-loaded properties are desired to be avoided.
     *
     * @param entityID the id of the entity that want to load
     * @return initialized instance of object
     * @throws NoSuchObjectException if object with given ID does not exist
     */
    DO load(Long entityID) throws NoSuchObjectException;

    /**
     * Performs load of objects properties and it's related objects including
     * lazy-loaded ones.
     *
     * @param entity object that needs to be initialized
     */
    void loadAllProperties(DO entity);

    /**
     * Load all objects available this interface, forcing the DB to load it
     * always, no matter what.
     *
     * @return a list of all objects
     * @see {@link com.dradenor.suite.kernel.dao.CacheableDAO}
     * @see {@link com.dradenor.suite.kernel.dao.RootDAO}
     */
    List<DO> loadAll();

    /**
     * Load all objects available this interface. The cacheable-aware version will
     * allow your cacheable entity to be cached in local cache. If the database
     * version will break the cache temporarily.
     *
     * @return list of objects from cache if possible
     * @see {@link com.dradenor.suite.kernel.dao.CacheableDAO}
     * @see {@link com.dradenor.suite.kernel.dao.RootDAO}
     */
    List<DO> loadAllCacheAware();
}
