/*
 * Filter item that lets the user pick one ClaCriterionTypes value. It offers every enum constant
 * but only the TYPE_IS condition, and on validation it stores the chosen constant's criterion type
 * class as the filter value.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.Arrays;
import java.util.List;

public class ClaCriterionTypeFilterItem extends CustomAvailableValuesFilterItem<ClaCriterionTypes> {

    static final Condition[] CRITERION_TYPE_FILTER_ITEM_CONDITIONS = {Condition.TYPE_IS};

    public ClaCriterionTypeFilterItem(String propertyAttributeId, IPropertyDataSourceFilter dataSourceFilter) {
        super(propertyAttributeId, dataSourceFilter, CRITERION_TYPE_FILTER_ITEM_CONDITIONS);
        setSelectedCondition(Condition.TYPE_IS);
    }

    @Override
    public void validateInput() {
        // The stored value is the class returned by getCriterionTypeClass, not the selected enum
        // constant itself.
        this.setValue(getSelectedValue().getCriterionTypeClass());
    }

    @Override
    public List<ClaCriterionTypes> getAvailableValues() {
        return Arrays.asList(ClaCriterionTypes.values());
    }

}
