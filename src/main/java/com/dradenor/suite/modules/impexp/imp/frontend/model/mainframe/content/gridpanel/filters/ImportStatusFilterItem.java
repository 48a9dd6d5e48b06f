/*
 * Offers a fixed set of import status values as the choices of an enumerated grid filter.
 */
package com.dradenor.suite.modules.impexp.imp.frontend.model.mainframe.content.gridpanel.filters;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.Arrays;
import java.util.List;

public class ImportStatusFilterItem extends EnumFilterItem<ImportStatus> {

    public ImportStatusFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter);
    }

    /**
     * The filter receives NONE and CANCELED, then CREATED, then the checking states, then the
     * persisting states, in this order. Arrays.asList gives a fixed-size list, so callers cannot
     * add or remove entries.
     */
    public List<ImportStatus> getAvailableValues() {
        return Arrays.asList(ImportStatus.NONE,
                ImportStatus.CANCELED,
                ImportStatus.CREATED,
                ImportStatus.QUEUED_FOR_CHECKING,
                ImportStatus.CHECKING,
                ImportStatus.CHECKED_WITH_ERRORS,
                ImportStatus.CHECKED,
                ImportStatus.QUEUED_FOR_PERSISTING,
                ImportStatus.PERSISTING,
                ImportStatus.PERSISTED_WITH_ERRORS,
                ImportStatus.PERSISTED);
    }
}
