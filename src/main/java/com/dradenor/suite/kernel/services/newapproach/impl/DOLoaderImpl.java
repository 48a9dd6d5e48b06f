/*
 * Read-only access to stored domain objects through a DAO built for one class. Each read runs in a
 * read-only transaction. load turns a missing row into NoSuchObjectException, and loadAll returns
 * the DAO's full list. loadAllCacheAware queries only ids and then loads each object separately.
 * loadAllProperties hands a given object back to the DAO's reassociate, and initialize leaves the
 * object untouched.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default DOLoaderImpl persistence service implementation.
 * @param <DO> - domain object type.
 */
public class DOLoaderImpl<DO extends IDomainObject> implements Loader<DO> {

    protected DAO<DO> dao;

    public DOLoaderImpl(Class<DO> domainObjectClass) {
        dao = DAOImpl.createDAO(domainObjectClass);
    }

    protected DAO<DO> getDAO() {
        return dao;
    }
    
    @Override
    @Transactional(readOnly = true)
    public DO load(Long id) throws NoSuchObjectException {
        DO domainObject = dao.load(id);
        // A null from the DAO means no object has this id; callers get an exception instead of
        // null.
        if (domainObject == null) {
            throw new NoSuchObjectException();
        }
        return domainObject;
    }

    @Override
    @Transactional(readOnly = true)
    public List<DO> loadAll() {
        return dao.loadAll();
    }

    @Override
    @Transactional(readOnly = true)
    public List<DO> loadAllCacheAware() {
        // only the ids are queried; each object is then loaded one by one
        List<Long> ids = dao.findByCriteria(DetachedCriteria.forClass(dao.getType()).setProjection(Projections.id()));

        List<DO> domainObjects = new ArrayList<>();

        // Each id costs one dao.load call, so 50 ids mean one id query plus 50 loads. A load
        // returning null adds a null entry here, unlike load(Long).
        for (Long id : ids) {
            DO domainObject = dao.load(id);
            domainObjects.add(domainObject);
        }
        return domainObjects;
    }

    @Override
    @Transactional(readOnly = true)
    public void loadAllProperties(DO domainObject) {
        getDAO().reassociate(domainObject);
    }

    /**
     * Empty in this class, so calling it has no effect unless a subclass overrides it.
     */
    @Override
    public void initialize(DO object) {
    }

}
