/*
 * Deletes every ColumnItem linked to one SearchPanelItemKey id, using two HQL bulk statements in
 * the current Hibernate session within one transaction. First it clears each
 * SearchPanelConfiguration.sortedItem that points at one of those items, then it deletes the items
 * and returns how many rows were removed.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.services.newapproach.impl.DODeleterImpl;

import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementor of ColumnItemDeleter (SearchPanelConfiguration specific methods)
 */
@Configurable
public class ColumnItemDeleterImpl extends DODeleterImpl<ColumnItem> {
    
    /**
     * Spring injects this template, and it is used only to reach the session factory's current
     * session.
     */
    @Autowired
    HibernateTemplate hibernateTemplate;    
    
    public ColumnItemDeleterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional
    public int deleteByItemKey(Long id) {
        
        // This must run before the delete, or configurations would still reference the removed
        // items through sortedItem.
        String removeDependencyHQL = "update com.dradenor.suite.kernel.domain.SearchPanelConfiguration conf set conf.sortedItem = null " +
        		"where (conf.sortedItem.id in (select ci.id from com.dradenor.suite.kernel.domain.filteritem.ColumnItem ci where ci.searchPanelItemKey.id = :keyID))";
        Query removeDependency = hibernateTemplate.getSessionFactory().getCurrentSession().createQuery(removeDependencyHQL).setLong("keyID", id);
        removeDependency.executeUpdate();
        
        String deleteItemsHQL = "delete from com.dradenor.suite.kernel.domain.filteritem.ColumnItem ci " +
                "where ci.searchPanelItemKey.id = :keyID";
        Query deleteItems = hibernateTemplate.getSessionFactory().getCurrentSession().createQuery(deleteItemsHQL).setLong("keyID", id);
        // Returns the number of ColumnItem rows deleted, which is 0 when no item carries the key.
        return deleteItems.executeUpdate();
    }
    
}
