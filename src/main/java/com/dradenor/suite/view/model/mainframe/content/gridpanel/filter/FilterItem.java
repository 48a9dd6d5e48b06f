/*
 * Holds the common state of a grid filter item: its key, caption, user input, data source filter
 * and a condition chosen from a fixed set of available conditions. setSelectedCondition keeps the
 * selection inside that set and falls back to getDefaultCondition, which prefers the configured
 * default and otherwise takes the first available condition. Subclasses fix the data source filter
 * type and supply the conditions.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;

import java.util.Arrays;

public abstract class FilterItem<F extends IDataSourceFilter> implements IMFilterItem<F> {

    public static final Condition[] DEFAULT_FILTER_ITEM_CONDITIONS = new Condition[]{Condition.EQUALS, Condition.NOT_EQUALS};
    private String userInput;
    private TranslatableLabel caption;
    private String key;
    private Condition selectedCondition;
    /**
     * Preferred default; getDefaultCondition uses it only while it is among the available
     * conditions.
     */
    private Condition defaultCondition = Condition.EQUALS;
    private Condition[] availableConditions;
    private F dataSourceFilter;
    private boolean defaultVisibleFilter;
    private boolean externalDefaultVisibleFilter;
    private boolean dynamic = false;
    private String dynamicData;
    private String parentKey;

    protected FilterItem(String key, F dataSourceFilter, Condition... conditions) {
        this(key, null, dataSourceFilter, conditions);
    }

    /**
     * The conditions must be non-null and hold at least one entry, because getDefaultCondition
     * runs here and falls back to index 0.
     */
    protected FilterItem(String key, TranslatableLabel caption, F dataSourceFilter, Condition... conditions) {
        this.key = key;
        this.caption = caption;
        this.dataSourceFilter = dataSourceFilter;
        this.availableConditions = conditions;
        this.selectedCondition = getDefaultCondition();
    }

    /**
     * Leaves the caption and the data source filter null.
     */
    protected FilterItem(String key, Condition... conditions) {
        this(key, null, conditions);
    }

    @Override
    public F getDataSourceFilter() {
        return dataSourceFilter;
    }

    @Override
    public TranslatableLabel getCaption() {
        return caption;
    }

    @Override
    public String getUserInput() {
        return userInput;
    }

    @Override
    public void setUserInput(String value) {
        this.userInput = value;
    }

    @Override
    public Condition getSelectedCondition() {
        return selectedCondition;
    }

    @Override
    public void setSelectedCondition(Condition selectedCondition) {
        // A linear scan over the available conditions; with {EQUALS, NOT_EQUALS}, NOT_EQUALS is
        // kept, while null or any condition outside the set selects the default.
        boolean isAvailable = false;
        for (Condition curCondition : availableConditions) {
            if (curCondition.equals(selectedCondition)) {
                isAvailable = true;
                break;
            }
        }
        this.selectedCondition = isAvailable ? selectedCondition : getDefaultCondition();
    }

    @Override
    public Condition[] getAvailableConditions() {
        return availableConditions;
    }

    @Override
    public void setCaption(TranslatableLabel caption) {
        this.caption = caption;
    }

    /**
     * The current selection is left as it is and is not checked against the new set.
     */
    public void setAvailableConditions(Condition... conditions) {
        availableConditions = conditions;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean isDefaultVisibleFilter() {
        return defaultVisibleFilter;
    }

    public void setDefaultVisibleFilter(boolean defaultVisibleFilter) {
        this.defaultVisibleFilter = defaultVisibleFilter;
    }

    @Override
    public boolean isExternalDefaultVisibleFilter() {
        return externalDefaultVisibleFilter;
    }

    public void setExternalDefaultVisibleFilter(boolean externalDefaultVisibleFilter) {
        this.externalDefaultVisibleFilter = externalDefaultVisibleFilter;
    }

    @Override
    public void reset() {
        // Clears the user input before restoring the condition.
        setUserInput(null);
        Condition[] availableConditions = getAvailableConditions();
        if (availableConditions == null || availableConditions.length == 0) {
            setSelectedCondition(null);
        } else {
            setSelectedCondition(getDefaultCondition());
        }
    }

    @Override
    public boolean isDynamic() {
        return this.dynamic;
    }

    @Override
    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    @Override
    public String getDynamicData() {
        return this.dynamicData;
    }

    @Override
    public void setDynamicData(String dynamicData) {
        this.dynamicData = dynamicData;
    }

    @Override
    public Condition getDefaultCondition() {
        // With available {NOT_EQUALS} and the default EQUALS, EQUALS is missing, so NOT_EQUALS at
        // index 0 is returned.
        if (Arrays.asList(availableConditions).contains(defaultCondition)) {
            return defaultCondition;
        }
        return availableConditions[0];
    }

    public void setDefaultCondition(Condition defaultCondition) {
        // The field keeps the given value even when it is unavailable, and the selection then
        // falls back to the first available condition.
        this.defaultCondition = defaultCondition;
        setSelectedCondition(defaultCondition);
    }

    @Override
    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    @Override
    public String getParentKey() {
        return this.parentKey;
    }
}
