/*
 * Answers whether a row of the pair's entity class with the pair's id exists and also passes the
 * not-deleted restriction, by running an id-only Hibernate detached criteria through a
 * HibernateTemplate that is autowired via @Configurable or replaced through the setter. The
 * restriction callback is created once in the constructor and reused by every call to isExist.
 */
package com.dradenor.suite.kernel.validation.validator;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.hibernate.datasource.NotDeletedEntitiesRestrictionsCallback;
import com.dradenor.suite.kernel.object.IdClassPair;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Checks that an object exists and is not marked as deleted.
 * Uses the Hibernate Criteria API.
 */
@Configurable
public class ExistNotMarkedAsDeletedObjectChecker {

    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    private NotDeletedEntitiesRestrictionsCallback notDeletedEntitiesRestrictionsCallback;
    
    public ExistNotMarkedAsDeletedObjectChecker() {
        
        notDeletedEntitiesRestrictionsCallback = new NotDeletedEntitiesRestrictionsCallback();
        
    }

    /**
     * Allows replacing the autowired hibernateTemplate with a custom one.
     */
    @SuppressWarnings("unused")
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    
    public boolean isExist(IdClassPair idClassPair) {
        
        // A missing id or class is an infrastructure error, raised before any criteria is built,
        // rather than a false result.
        if(idClassPair.getId() == null) {
            
            throw new InfrastructureException("idClassPair ID is null");
            
        }
        
        if(idClassPair.getClazz() == null) {
            
            throw new InfrastructureException("idClassPair class is null");
            
        }
        
        DetachedCriteria criteria = DetachedCriteria.forClass(idClassPair.getClazz());
        // Projecting only the id keeps the result to identifiers instead of loaded entities.
        criteria.setProjection(Projections.id());
        // The callback receives this same criteria, so its deleted-marker condition applies to the
        // pair's class.
        criteria.add(notDeletedEntitiesRestrictionsCallback.createCriterion(criteria));
        criteria.add(Restrictions.idEq(idClassPair.getId()));
        
        List<?> result = hibernateTemplate.findByCriteria(criteria);
        
        // Any returned id means a match. A row that exists but fails the not-deleted restriction
        // gives an empty list, so the result is false.
        return !result.isEmpty();
        
    }

}
