/*
 * Declares the generic data access contract for one domain type DO, bounded by IDomainObject and
 * built on Hibernate lock modes, DetachedCriteria queries and Spring's DataAccessException. Its
 * methods fall into three groups: session control (flush, lock, refresh, merge, initialize,
 * reassociate, contains), writes (persist, update, delete) and reads by id, id list, HQL fragment
 * or criteria.
 */
package com.dradenor.suite.kernel.dao.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Standard DataAccessObject interface which provides all the
 * basic necessary methods for retrieving any kind of objects from
 * the database
 */
public interface DAO<DO extends IDomainObject> {
    void flush();

    DO instantiate();

    Class<DO> getType();

    void persist(DO persistentObject);

    <T extends IDomainObject> void delete(T persistentObject);

    <T extends IDomainObject> void delete(T persistentObject, LockMode lockMode);

    void update(DO persistentObject);

    void update(DO persistentObject, LockMode lockMode);

    /**
     * lock, refresh and merge take a plain Object rather than DO, and delete takes any
     * IDomainObject, so these calls are not limited to the DAO's own type.
     */
    void lock(Object persistentObject, LockMode lockMode);

    void refresh(Object persistentObject, LockMode lockMode);

    void refresh(Object persistentObject);

    Object merge(Object persistentObject);

    List<DO> loadAll();

    DO load(Long id);

    DO load(Long id, LockMode lockMode);

    List<DO> load(List<Long> ids);

    List<DO> load(Long... ids);

    List<DO> load(String hqlPart);

    List<DO> loadByCriteria(DetachedCriteria detachedCriteria) throws DataAccessException;

    List<DO> loadByCriteria(DetachedCriteria detachedCriteria, int offset, int pageSize) throws DataAccessException;

    DetachedCriteria getDetachedCriteria();

    /**
     * Unlike loadByCriteria, this returns a raw List, so its elements are not typed as DO and
     * callers must cast them.
     */
    List findByCriteria(DetachedCriteria detachedCriteria) throws DataAccessException;

    DO findSingleEntityByCriteria(DetachedCriteria detachedCriteria) throws DataAccessException;

    void initialize(Object proxy);

    void reassociate(Object proxy);

    boolean contains(Object persistentObject);

    boolean isTransient(DO persistentObject);

    @Transactional(readOnly = true)
    List findByCacheableCriteria(DetachedCriteria detachedCriteria) throws DataAccessException;
}
