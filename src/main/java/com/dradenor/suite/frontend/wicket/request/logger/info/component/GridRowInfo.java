/*
 * Labels a single grid row for the request logger by the object the row displays. The caller
 * supplies the component and the row separately.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.components.grid.content.row.IWGridRow;

import org.apache.wicket.Component;

public class GridRowInfo extends ComponentInfo<Component, IWGridRow> {

    public GridRowInfo(final Component provider, final IWGridRow row) {
        super(provider, row, "grid row");
    }

    @Override
    protected String represent(final IWGridRow row) {
        return String.format("{object: %s}", getRowObject(row));
    }

    /**
     * An entity prints as its name plus its id, e.g. entity name "Order" with id 42 gives
     * "Order(42)", which identifies the row without dumping the entity. Anything else goes through
     * String.valueOf, which turns a null object into "null".
     */
    protected String getRowObject(final IWGridRow row) {
        final Object result = row.getRow().getObject();

        if (result instanceof IdEntity) {
            return String.format("%s(%d)", ((IdEntity) result).getEntityName(), ((IdEntity) result).getId());
        } else {
            return String.valueOf(result);
        }
    }

}
