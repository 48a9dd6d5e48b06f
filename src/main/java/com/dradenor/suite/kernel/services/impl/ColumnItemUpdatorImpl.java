/*
 * Updates a list of ColumnItems in one transaction. Each item is first reassigned to the given
 * SearchPanelConfiguration and then updated.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Implementor of ColumnItemUpdator (SearchPanelConfiguration specific methods)
 */
public class ColumnItemUpdatorImpl extends DOUpdatorImpl<ColumnItem> {
    
    public ColumnItemUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional
    public void updateColumnItemList(List<ColumnItem> addItems, SearchPanelConfiguration configuration){
        // An empty list does nothing. Setting the configuration before update means the new owner
        // link is part of what gets written.
        for(ColumnItem element: addItems){
            element.setSearchPanelConfiguration(configuration);
            update(element);
        }
    }
}
