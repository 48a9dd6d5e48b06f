/*
 * Configurer contract returning the extra filter items registered for an entity class.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.common.modules.IConfigurer;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.List;

public interface IFilterConfigurer extends IConfigurer {

    public List<IFilterItem> getInjectedFilters(Class entityClass);
    
}
