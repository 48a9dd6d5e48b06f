/*
 * Offers a grid filter on business type: the selectable values come from the container service,
 * only an equals condition is allowed, and the chosen business type itself becomes the filter
 * value. Spring must inject the service before the available values are requested.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.services.ContainerService;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class BusinessTypeFilterItem extends CustomAvailableValuesFilterItem<BusinessType> {

    private ContainerService containerService;

    /**
     * The only comparison offered; passed to the superclass so this filter supports equality
     * alone.
     */
    private static final Condition[] FILTER_ITEM_CONDITIONS = new Condition[] {
            Condition.EQUALS
    };

    public BusinessTypeFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter, FILTER_ITEM_CONDITIONS);
    }

    /**
     * This method is called after Spring finishes instantiating the object, to inject the dependency
     */
    @Required
    public void setContainerService(ContainerService containerService) {
        this.containerService = containerService;
    }

    @Override
    public void validateInput() {
        // Stores the selected BusinessType object itself as the filter value, with no conversion.
        setValue(getSelectedValue());
    }

    @Override
    public List<BusinessType> getAvailableValues() {
        return containerService.getBusinessCollection();
    }

    @Override
    public boolean isLocalizeDisplayingRepresentation() {
        // True asks for each value's displayed representation to be localized.
        return true;
    }

}
