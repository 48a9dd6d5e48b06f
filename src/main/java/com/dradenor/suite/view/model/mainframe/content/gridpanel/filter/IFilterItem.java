package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;

import java.io.Serializable;

/**
 * One filter input: a key, a user value, and a condition chosen from the available set.
 */
public interface IFilterItem<F extends IDataSourceFilter> extends Serializable {

    TranslatableLabel getCaption();

    String getKey();

    void setKey(String key);

    /**
     * Getter for the wrapped model level data source filter.
     *
     * @return Wrapped data source filter.
     */
    F getDataSourceFilter();

    /**
     * Get the filter value inserted by the user.
     *
     * @return The filter value.
     */
    String getUserInput();

    void setUserInput(String userInput);

    /**
     * Get the value of the selected filter condition.
     *
     * @return The selected condition.
     */
    Condition getSelectedCondition();

    void setSelectedCondition(Condition selectedCondition);

    /**
     * Get the array of available filter conditions.
     *
     * @return The array of available conditions.
     */
    Condition[] getAvailableConditions();

    /**
     * Get the default filter condition.
     *
     * @return The default condition.
     */
    Condition getDefaultCondition();

    /**
     * Whether the filter is shown by default; a separate flag covers external users.
     */
    boolean isDefaultVisibleFilter();

    boolean isExternalDefaultVisibleFilter();

    /**
     * Reset the condition to the default condition, and the value to null.
     */
    void reset();

    /**
     * The dynamic flag and its data are stored as they are, with no rules applied.
     */
    boolean isDynamic();

    void setDynamic(boolean dynamic);

    String getDynamicData();

    void setDynamicData(String dynamicData);

    /**
     * Get the key of the parent filter.
     *
     * @return The parent key.
     */
    String getParentKey();
}
