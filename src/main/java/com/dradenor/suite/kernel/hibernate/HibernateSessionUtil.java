/*
 * Helps with the Hibernate session and second-level cache: it tells whether an entity with a given
 * id is absent from the current session's persistence context, and evicts whole cache regions or
 * single entities and collections. The detachment check goes through the template's session
 * factory, while every eviction uses the separately injected factory and is skipped when that
 * factory has no cache.
 */
package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.EntityKey;
import org.hibernate.impl.SessionFactoryImpl;
import org.hibernate.impl.SessionImpl;
import org.hibernate.persister.entity.EntityPersister;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class HibernateSessionUtil {

    @Autowired
    HibernateTemplate template;
    @Autowired
    @Qualifier("hibernateSessionFactory")
    SessionFactory sessionFactory;
    
    /**
     * Returns false when no session is bound to the thread, and true when the id is not in the
     * current session's entity map, which also covers an entity never loaded in this session.
     */
    public boolean isObjectDetached(Long id,  Class domainObjectClass) {
        
        if (!isSessionFactoryHasCurrentSession(template.getSessionFactory())) {
            return false;
        }
        
        // The casts need Hibernate's SessionFactoryImpl and SessionImpl; any other implementation
        // causes a ClassCastException.
        EntityPersister entityPersister = ((SessionFactoryImpl)template.getSessionFactory()).getEntityPersister(domainObjectClass.getName());
        EntityMode entityMode = template.getSessionFactory().getCurrentSession().getEntityMode();
        EntityKey entityKey = new EntityKey(id, entityPersister, entityMode);
        Object entity = ((SessionImpl)(template.getSessionFactory().getCurrentSession())).getPersistenceContext().getEntitiesByKey().get(entityKey);
        if (entity == null) {
            return true;
        } else {
            return false;
        }
    }
    
    private boolean isSessionFactoryHasCurrentSession(SessionFactory sessionFactory) {
        
        Session session = null;
        try {
            // getCurrentSession throws HibernateException when no session is bound, which is
            // reported here as false.
            session = sessionFactory.getCurrentSession();
        } catch (HibernateException e) {
            return false;
        }
        if (session != null) {
            return true;
        } else {
            return false;
        }
    }
    
    public void clearSecondLevelCache() {
        // Entity, collection, default query and named query regions are all evicted, emptying the
        // whole second-level cache.
        if (sessionFactory.getCache() != null) {
            sessionFactory.getCache().evictEntityRegions();
            sessionFactory.getCache().evictCollectionRegions();
            sessionFactory.getCache().evictDefaultQueryRegion();
            sessionFactory.getCache().evictQueryRegions();
        }
    }
    
    public void clearEntityCache(IdClassPair idClassPair) {
        if (sessionFactory.getCache() != null) {
            sessionFactory.getCache().evictEntity(idClassPair.getClazz(), idClassPair.getId());
        }
    }

    public void clearEntityCollectionCache(String collectionCachePath, Long collectionOwnerId) {
        if (sessionFactory.getCache() != null) {
            sessionFactory.getCache().evictCollection(collectionCachePath, collectionOwnerId);
        }
    }

    public void clearEntityCollectionCache(String collectionCachePath) {
        if (sessionFactory.getCache() != null) {
            sessionFactory.getCache().evictCollectionRegion(collectionCachePath);
        }
    }
    
}
