package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Converts an id and class pair into a hibernate proxy of the object.
 */
public class HibernateProxyConverter {

    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    public IDomainObject convertClassPairToHibernateProxy(IdClassPair idClassPair) {
        // load may return an uninitialized proxy without hitting the database; a missing row
        // surfaces only when the proxy is first used.
        return (IDomainObject) hibernateTemplate.load(idClassPair.getClazz(), idClassPair.getId());
    }

    /**
     * A proxy of the object of the given class and id.
     */
    public <T extends IDomainObject> T convertToProxy(Class<T> type, Long id) {
        return hibernateTemplate.load(type, id);
    }
    
}
