/*
 * Holds the parsed value of a property filter item and pushes it, with the chosen condition, into
 * the data-source filter whenever that filter is requested. getDataSourceFilter runs the
 * subclass's validateInput at that moment, so parsing errors surface when the filter is fetched
 * rather than when the user types. The view's Condition enum is translated constant by constant
 * into the data-source Condition.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

/**
 * Base class for all hibernate property filter items in main frame.
 *
 *
 * @param <F> The type of the filter.
 */
public abstract class PropertyFilterItem<F extends IPropertyDataSourceFilter> extends FilterItem<F>
{
    /**
     * Filled by validateInput in subclasses and cleared by reset; copied into the data-source
     * filter on every getDataSourceFilter call.
     */
    Object value;

    public void setValue(Object value)
    {
        this.value = value;
    }

    protected PropertyFilterItem(String key, F dataSourceFilter, Condition... availableConditions)
    {
        super(key, dataSourceFilter, availableConditions);
    }

    protected PropertyFilterItem(String key, TranslatableLabel caption, F dataSourceFilter, Condition... availableConditions)
    {
        super(key, caption, dataSourceFilter, availableConditions);
    }

    protected PropertyFilterItem(String key, Condition... availableConditions)
    {
        // This resolves to the constructor taking a data-source filter, so it passes a null
        // filter, not a null caption.
        this(key, null, availableConditions);
    }

    @Override
    public void setSelectedCondition(Condition selectedCondition)
    {
        super.setSelectedCondition(selectedCondition);
    }

    @Override
    public F getDataSourceFilter()
    {
        F propertyFilter = super.getDataSourceFilter();

        // The key becomes the property only when none was set, so a property configured on the
        // filter beforehand is kept.
        if (propertyFilter.getProperty() == null)
        {
            propertyFilter.setProperty(getKey());
        }

        // Must run before the value is copied, since it turns the current user input into value;
        // if it throws, the filter's value and condition are left as they were.
        validateInput();

        propertyFilter.setValue(value);

        propertyFilter.setCondition(getDSFilterCondition());

        return propertyFilter;
    }

    /**
     * Validate the user input and throw exception if it is not valid.
     */
    protected void validateInput()
    {
    }

    private com.dradenor.suite.datasource.filter.Condition getDSFilterCondition()
    {
        com.dradenor.suite.datasource.filter.Condition newCondition = null;

        // No selection maps to DEFAULT, while a selected condition without a case below falls to
        // the default branch and maps to null.
        if (getSelectedCondition() == null)
        {
            return com.dradenor.suite.datasource.filter.Condition.DEFAULT;
        }

        switch (getSelectedCondition())
        {
            case EQUALS:
                newCondition = com.dradenor.suite.datasource.filter.Condition.EQUALS;
                break;
            case NOT_EQUALS:
                newCondition = com.dradenor.suite.datasource.filter.Condition.NOT_EQUALS;
                break;
            case BEGINS_WITH:
                newCondition = com.dradenor.suite.datasource.filter.Condition.BEGINS_WITH;
                break;
            case CONTAINS:
                newCondition = com.dradenor.suite.datasource.filter.Condition.CONTAINS;
                break;
            case ENDS_WITH:
                newCondition = com.dradenor.suite.datasource.filter.Condition.ENDS_WITH;
                break;
            case GREATER_THAN:
                newCondition = com.dradenor.suite.datasource.filter.Condition.GREATER_THAN;
                break;
            case LESS_THAN:
                newCondition = com.dradenor.suite.datasource.filter.Condition.LESS_THAN;
                break;
            case IS_NULL:
                newCondition = com.dradenor.suite.datasource.filter.Condition.IS_NULL;
                break;
            case IS_NOT_NULL:
                newCondition = com.dradenor.suite.datasource.filter.Condition.IS_NOT_NULL;
                break;
            case TYPE_IS:
                newCondition = com.dradenor.suite.datasource.filter.Condition.TYPE_IS;
                break;
            default:
                break;
        }

        return newCondition;
    }

    @Override
    public void reset()
    {
        super.reset();

        // Clears the parsed value in addition to the state FilterItem resets.
        setValue(null);
    }
}
