/*
 * A base for filter items whose value is chosen from a fixed set rather than typed. By default it
 * allows only EQUALS; validation takes the selected value instead of parsing text, and values are
 * shown without localisation.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

import java.io.Serializable;

public abstract class EnumFilterItem<T extends Serializable> extends CustomAvailableValuesFilterItem<T> {

    public static final Condition[] FILTER_ITEM_CONDITIONS = new Condition[]{Condition.EQUALS};

    public EnumFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter, FILTER_ITEM_CONDITIONS);
    }

    public EnumFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter, Condition[] filterItemConditions) {
        super(key, dataSourceFilter, filterItemConditions);
        // Preselects the first given condition; an empty array throws
        // ArrayIndexOutOfBoundsException. The two-argument constructor does not make this call.
        setSelectedCondition(filterItemConditions[0]);
    }

    @Override
    public void validateInput() {
        // The chosen value itself becomes the filter value, with no parsing of text.
        setValue(getSelectedValue());
    }

    @Override
    public boolean isLocalizeDisplayingRepresentation() {
        return false;
    }

}
