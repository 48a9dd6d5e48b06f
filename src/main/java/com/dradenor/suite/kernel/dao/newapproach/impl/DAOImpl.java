/*
 * Hands domain code a generic data access object for one entity class, passing each call on to
 * Spring's HibernateTemplate. Writes are marked transactional and reads read-only, so each call
 * joins or opens a transaction. Queries are built from the stored class, either as criteria rooted
 * at it or as HQL starting with its name. Most methods only delegate; reassociate also reads the
 * object's mapped property values through the session factory's metadata to choose between an
 * update and a plain lock.
 */
package com.dradenor.suite.kernel.dao.newapproach.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link DAO} of one domain object class, working through the shared Hibernate template (and so
 * the session of the current transaction). Instances come from {@link #createDAO(Class)}.
 */
@Configurable
public class DAOImpl<DO extends IDomainObject> implements DAO<DO> {

    /**
     * Not set by either constructor, so it stays null until Spring injects it into the instance.
     */
    @Autowired
    private HibernateTemplate template;

    /**
     * Left null by the protected constructor; instantiate, load(String) and getDetachedCriteria
     * dereference it directly.
     */
    private Class<DO> type;

    protected DAOImpl() {
    }

    public DAOImpl(Class<DO> type) {
        this.type = type;
    }

    public static <DO extends IDomainObject> DAOImpl<DO> createDAO(Class<DO> type) {
        return new DAOImpl<DO>(type);
    }

    protected HibernateTemplate getTemplate() {
        return template;
    }

    @Override
    public Class<DO> getType() {
        return type;
    }

    @Override
    @Transactional
    public void flush() {
        template.flush();
    }

    @Override
    public DO instantiate() {
        try {
            // Needs a no-argument constructor the caller can reach; the two checked reflection
            // failures are rethrown unchecked as InfrastructureException.
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new InfrastructureException(e);
        }
    }

    @Override
    @Transactional
    public void persist(DO persistentObject) {
        // Unlike merge, save and update work on the given instance itself; merge copies its state
        // onto the session's copy and only the returned object is attached.
        template.save(persistentObject);
    }

    @Override
    @Transactional
    public <T extends IDomainObject> void delete(T persistentObject) {
        template.delete(persistentObject);
    }

    @Override
    @Transactional
    public <T extends IDomainObject> void delete(T persistentObject, LockMode lockMode) {
        template.delete(persistentObject, lockMode);
    }

    @Override
    @Transactional
    public void update(DO persistentObject) {
        template.update(persistentObject);
    }

    @Override
    @Transactional
    public void update(DO persistentObject, LockMode lockMode) {
        template.update(persistentObject, lockMode);
    }

    @Override
    @Transactional
    public void lock(Object persistentObject, LockMode lockMode) {
        template.lock(persistentObject, lockMode);
    }

    @Override
    @Transactional
    public void refresh(Object persistentObject, LockMode lockMode) {
        template.refresh(persistentObject, lockMode);
    }

    @Override
    @Transactional
    public void refresh(Object persistentObject) {
        template.refresh(persistentObject);
    }

    @Override
    @Transactional
    public Object merge(Object persistentObject) {
        return template.merge(persistentObject);
    }

    @Override
    @Transactional(readOnly = true)
    public List<DO> loadAll() {
        return template.loadAll(type);
    }

    /**
     * @return the object, or null if there is none with this id
     */
    @Override
    @Transactional(readOnly = true)
    public DO load(Long id) {
        return template.get(type, id);
    }

    @Override
    @Transactional(readOnly = true)
    public DO load(Long id, LockMode lockMode) {
        return template.get(type, id, lockMode);
    }

    @Override
    @Transactional(readOnly = true)
    public List<DO> load(List<Long> ids) {
        // Assumes the mapped identifier property is named id; ids with no row are simply absent,
        // and the result order comes from the query, not from the list.
        return loadByCriteria(getDetachedCriteria().add(Restrictions.in("id", ids)));
    }

    @Override
    @Transactional(readOnly = true)
    public List<DO> load(Long... ids) {
        return load(Arrays.asList(ids));
    }

    /**
     * @param hqlPart what follows "from &lt;type&gt;" in the query, e.g. an alias and a where clause
     */
    @Override
    @Transactional(readOnly = true)
    public List<DO> load(String hqlPart) {
        // Example: hqlPart "d where d.code = :c" is not bound here, so only literal conditions
        // work, such as "d where d.code = 'A'", giving "from <full class name> d where d.code =
        // 'A'".
        return template.find("from " + type.getName() + " " + hqlPart);
    }

    @Override
    @Transactional(readOnly = true)
    public List<DO> loadByCriteria(DetachedCriteria detachedCriteria) throws DataAccessException {
        return template.findByCriteria(detachedCriteria);
    }

    @Override
    @Transactional(readOnly = true)
    public List<DO> loadByCriteria(DetachedCriteria detachedCriteria, int offset, int pageSize) throws DataAccessException {
        // Example: offset 20 and pageSize 10 return the 21st to 30th matching rows.
        return template.findByCriteria(detachedCriteria, offset, pageSize);
    }

    @Override
    public DetachedCriteria getDetachedCriteria() {
        // A new criteria on each call, so restrictions added by one caller never leak into another
        // query.
        return DetachedCriteria.forClass(type);
    }

    @Override
    @Transactional(readOnly = true)
    public List findByCriteria(DetachedCriteria detachedCriteria) throws DataAccessException {
        // Untyped because the criteria may carry a projection, so rows need not be entities of
        // this type.
        return template.findByCriteria(detachedCriteria);
    }

    /**
     * @return the only match, or null if there is none; more than one match is an error
     */
    @Override
    @Transactional(readOnly = true)
    public DO findSingleEntityByCriteria(DetachedCriteria detachedCriteria) throws DataAccessException {
        return (DO) DataAccessUtils.uniqueResult(template.findByCriteria(detachedCriteria));
    }

    @Override
    @Transactional(readOnly = true)
    public void initialize(Object proxy) {
        template.initialize(proxy);
    }

    /**
     * Attaches a detached object to the current session without checking or locking it. Hibernate
     * refuses to lock an object whose collections were changed while it was detached (or hold new
     * objects, or are plain collections it does not track); such an object is attached for update
     * instead.
     */
    @Override
    @Transactional
    public void reassociate(Object proxy) {
        if (hasChangedCollection(proxy)) {
            template.update(proxy);
        } else {
            template.lock(proxy, LockMode.NONE);
        }
    }

    private boolean hasChangedCollection(Object object) {
        // A proxy's class is a generated subclass whose state lives in its target, so no metadata
        // is read and the method answers false, leading to a lock.
        ClassMetadata metadata = object instanceof HibernateProxy ? null : template.getSessionFactory().getClassMetadata(object.getClass());
        if (metadata != null) {
            for (Object value : metadata.getPropertyValues(object, EntityMode.POJO)) {
                // A collection Hibernate tracks counts if it is dirty; any other collection (for
                // example a new ArrayList set on the detached object) counts at once.
                if (value instanceof PersistentCollection ? ((PersistentCollection) value).isDirty() : value instanceof Collection) {
                    return true;
                }
                // Uninitialized persistent collections are skipped because iterating them would
                // try to load them lazily.
                if (value instanceof Collection && !(value instanceof PersistentCollection && !((PersistentCollection) value).wasInitialized())) {
                    for (Object element : (Collection) value) {
                        // A new element has not been saved, so locking the owner would leave a
                        // reference to an unsaved object.
                        if (element instanceof IDomainObject && ((IDomainObject) element).isNew()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean contains(Object persistentObject) {
        // True only for an instance attached to the template's current session, not for an equal
        // copy.
        return template.contains(persistentObject);
    }

    @Override
    public boolean isTransient(DO persistentObject) {
        // Decided from the object's own flag without asking the session.
        return persistentObject.isNew();
    }

    @Override
    @Transactional(readOnly = true)
    public List findByCacheableCriteria(final DetachedCriteria detachedCriteria) throws DataAccessException {
        return template.executeFind(new HibernateCallback<List>() {
            public List doInHibernate(Session session) throws HibernateException, SQLException {
                // Marks the query cacheable so Hibernate can reuse its results when a query cache
                // is configured.
                return detachedCriteria.getExecutableCriteria(session).setCacheable(true).list();
            }
        });
    }
}
