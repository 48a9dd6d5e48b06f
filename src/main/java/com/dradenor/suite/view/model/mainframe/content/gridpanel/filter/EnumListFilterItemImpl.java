/*
 * An enum filter item whose choices are an explicit list of enum constants rather than all
 * constants of one class. It has no setUserInput override, so text input does not change the
 * selection here.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

import java.util.ArrayList;
import java.util.List;

public class EnumListFilterItemImpl extends EnumFilterItem {

    /**
     * Stored exactly as passed, with no copy; getAvailableValues returns this same list, so later
     * changes to it alter the choices.
     */
    private List<Enum> enumValues = new ArrayList<Enum>();

    public List<Enum> getEnumValues() {
        return enumValues;
    }

    public void setEnumValues(List<Enum> enumValues) {
        this.enumValues = enumValues;
    }

    public EnumListFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter, List<Enum> enumValues) {
        super(key, dataSourceFilter);
        // The list is set after the superclass constructor has finished, so any available-value
        // lookup made during that constructor would see the initial empty list.
        setEnumValues(enumValues);
    }

    public EnumListFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter, Condition[] filterItemConditions, List<Enum> enumValues) {
        super(key, dataSourceFilter, filterItemConditions);
        setEnumValues(enumValues);
    }

    @Override
    public List<Enum> getAvailableValues() {
        return this.enumValues;
    }

}
