/*
 * An enum filter item whose choices are every constant of one enum class. Text input is matched to
 * a constant by its exact name.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

import java.util.Arrays;
import java.util.List;

public class EnumFilterItemImpl extends EnumFilterItem<Enum> {

    private Class<Enum> enumClass;

    public EnumFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter, Class<Enum> enumClass) {
        super(key, dataSourceFilter);
        this.enumClass = enumClass;
    }

    public EnumFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter, Condition[] filterItemConditions, Class<Enum> enumClass) {
        super(key, dataSourceFilter, filterItemConditions);
        this.enumClass = enumClass;
    }

    public Class<Enum> getEnumClass() {
        return enumClass;
    }

    @Override
    public List<Enum> getAvailableValues() {
        // The available values follow the enum's declaration order.
        return Arrays.asList(enumClass.getEnumConstants());
    }

    /**
     * Stores the raw text first, so it is kept even when no constant matches. Matching is by
     * exact, case-sensitive name: "ACTIVE" selects ACTIVE, while "active", an unknown name or null
     * clears the selection.
     */
    @Override
    public void setUserInput(String value) {
        super.setUserInput(value);
        if (value == null) {
            setSelectedValue(null);
        } else {   // Enum.valueOf is a little strange because it throws exception if there is no such value in the enum
            try {
                setSelectedValue(Enum.valueOf(getEnumClass(), value));
            } catch (IllegalArgumentException ex) {
                setSelectedValue(null);
            }
        }
    }
}
