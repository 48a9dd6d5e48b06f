/*
 * Configurer contract yielding the extra grid columns registered for an entity class.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.common.modules.IConfigurer;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

import java.util.List;

public interface IColumnConfigurer extends IConfigurer {

    public List<IDSGridColumn> getInjectedColumns(Class entityClass);
    
}
