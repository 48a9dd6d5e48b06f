package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItemImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Enum filter whose choices are always all ClaClassificationStatus values, whatever valueType is
 * passed.
 */
public class StatusFilterItem extends EnumFilterItemImpl {

    /**
     * Creates the item of the filter criteria list.
     *
     * @param propertyAttributeId a propertyAttributeId string
     * @param dataSourceFilter    a data source filter
     * @param valueType           the enum class of the filter values
     */
    public StatusFilterItem(String propertyAttributeId, IPropertyDataSourceFilter dataSourceFilter, Class<Enum> valueType) {
        super(propertyAttributeId, dataSourceFilter, valueType);
    }

    @Override
    public List<Enum> getAvailableValues() {
        // This ignores the valueType given to the constructor.
        return Arrays.<Enum>asList(ClaClassificationStatus.values());
    }
}
