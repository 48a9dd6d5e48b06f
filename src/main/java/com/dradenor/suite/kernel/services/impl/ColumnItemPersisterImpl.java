/*
 * Persists a list of ColumnItems under one SearchPanelConfiguration in a single transaction,
 * setting each item's owning configuration before it is persisted.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Implementor of ColumnItemPersister (SearchPanelConfiguration specific methods)
 *
 */
public class ColumnItemPersisterImpl extends DOPersisterImpl<ColumnItem> {
    
    public ColumnItemPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional
    public void persistColumnItemList(List<ColumnItem> addItems, SearchPanelConfiguration configuration){
        // An empty list does nothing. The owner is set first so that each item is persisted
        // already linked to the configuration.
        for(ColumnItem element: addItems){
            element.setSearchPanelConfiguration(configuration);
            persist(element);
        }
        
    }
}
