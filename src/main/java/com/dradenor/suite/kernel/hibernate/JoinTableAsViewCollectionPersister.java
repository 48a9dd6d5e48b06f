/*
 * Treats a mapped collection's join table as read-only. It keeps the loading inherited from
 * BasicCollectionPersister, but each of the five overridden write hooks has an empty body, so
 * adding, removing or replacing elements in memory never sends SQL to the join table.
 */
package com.dradenor.suite.kernel.hibernate;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.cache.CacheException;
import org.hibernate.cache.access.CollectionRegionAccessStrategy;
import org.hibernate.cfg.Configuration;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.mapping.Collection;
import org.hibernate.persister.collection.BasicCollectionPersister;

/**
 * Collection persister that treats join tables as views and never writes to them.
 */
public class JoinTableAsViewCollectionPersister extends BasicCollectionPersister {

    /**
     * Passes the collection mapping, cache strategy, configuration and factory to the parent
     * unchanged.
     */
    public JoinTableAsViewCollectionPersister(
            final Collection collection,
            final CollectionRegionAccessStrategy cacheAccessStrategy,
            final Configuration cfg,
            final SessionFactoryImplementor factory) throws MappingException, CacheException {
        super(collection, cacheAccessStrategy, cfg, factory);
    }

    /**
     * Deleting the owner issues no delete on the join table, so its rows stay in place.
     */
    @Override
    public void remove(
        final Serializable id, final SessionImplementor session) throws HibernateException {}

    /**
     * Even a newly created or replaced collection writes no rows.
     */
    @Override
    public void recreate(final PersistentCollection collection, final Serializable key,
        final SessionImplementor session) throws HibernateException {}

    @Override
    public void deleteRows(final PersistentCollection collection, final Serializable key,
        final SessionImplementor session) throws HibernateException {}

    /**
     * Element-level inserts, like the deletes above and the updates below, are dropped without any
     * statement.
     */
    @Override
    public void insertRows(final PersistentCollection collection, final Serializable key,
        final SessionImplementor session) throws HibernateException {}

    @Override
    public void updateRows(final PersistentCollection collection, final Serializable id,
        final SessionImplementor session) throws HibernateException {}
}
