/*
 * Supplies the admin event log list to a data source by delegating to getAdminItems on the
 * injected EventItemsDAO, which must be set before the first call.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.dradenor.suite.forks.obj.EventLogItem;
import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandler;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class AdminEventLogItemDataSourceModelHandler implements IObjectDataSourceModelHandler {
    
    private EventItemsDAO dao;
    
    @Override
    public Collection<EventLogItem> getDataSourceModel() {
        return dao.getAdminItems();
    }

    @Required
    public void setDao(EventItemsDAO dao) {
        this.dao = dao;
    }
}
