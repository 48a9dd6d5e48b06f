package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.Collection;

/**
 * Implemented by objects that need all filter items together with an already initialized data
 * source.
 */
public interface IFilterDataAware {
    
     /**
     * Sets available filter items and already initialized data source as
     * members.
     *
     * @param filterItems Filter items to be set.
     * @param dataSource Already initialized datasource.
     */
    void apply(Collection<IFilterItem> filterItems, IMetaDataSource dataSource);
}
