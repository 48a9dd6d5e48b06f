/*
 * Parses typed numeric input into the value a property filter compares against. validateInput
 * normalises the text through the current user's decimal format when one exists, passes the result
 * to the subclass's convert, runs the validate hook and stores the value; PropertyFilterItem calls
 * it whenever the data-source filter is built.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.AccountPreferences;

import java.text.DecimalFormat;
import java.text.ParsePosition;

public abstract class NumericFilterItem<T extends Number> extends PropertyFilterItem<IPropertyDataSourceFilter>
{
    public static final Condition[] NUMERIC_FILTER_ITEM_CONDITIONS = new Condition[]{Condition.GREATER_THAN, Condition.LESS_THAN, Condition.EQUALS,
            Condition.NOT_EQUALS};

    protected NumericFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter)
    {
        this(key, null, dataSourceFilter);
    }

    protected NumericFilterItem(String key, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter)
    {
        super(key, caption, dataSourceFilter, NUMERIC_FILTER_ITEM_CONDITIONS);
        setSelectedCondition(Condition.GREATER_THAN);
    }

    @Override
    protected final void validateInput()
    {
        String stringValue = getUserInput();
        if (StringUtil.isNullOrBlank(stringValue))
        {
            setValue(null);
            return;
        }

        try
        {
            T filterValue;
            DecimalFormat decimalFormat = getDecimalFormat();
            if (decimalFormat != null)
            {
                ParsePosition position = new ParsePosition(0);
                Number number = decimalFormat.parse(stringValue, position);
                // The format stops at the first character it cannot use, so "12abc" ends at index
                // 2 and is rejected; an unparsable string stays at index 0, which also keeps a
                // null number from reaching the next step.
                if (position.getIndex() != stringValue.length())
                {
                    throw new IllegalArgumentException("Failed to parse entire string: " + stringValue);
                }

                // Re-stringing the parsed Number drops locale grouping, so convert sees plain
                // digits; fractional input arrives as, for example, "1.5".
                filterValue = convert(number.toString());
            }
            else
            {
                filterValue = convert(stringValue);
            }

            validate(filterValue);
            setValue(filterValue);
        }
        catch (NumberFormatException e)
        {
            // Only NumberFormatException clears the input; the IllegalArgumentException for a
            // partial parse above is not caught and leaves the input as typed.
            setUserInput(null);
            throw e;
        }
    }

    /**
     * Gets the decimal format to parse the value. Returning null indicates not
     * to use any decimal format (value is assumed to be already formated).
     */
    protected DecimalFormat getDecimalFormat()
    {
        AccountPreferences preferences = CurrentUser.get().getPreferences();
        return preferences != null ? preferences.getNumberFormat().getDecimalFormat() : null;
    }

    protected abstract T convert(String strValue);

    protected void validate(T filterValue)
    {
    }
}
