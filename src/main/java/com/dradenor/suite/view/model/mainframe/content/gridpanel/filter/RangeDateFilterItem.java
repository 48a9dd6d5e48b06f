package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IRangePropertyDataSourceFilter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Range filter item for the date type
 *
 */

public class RangeDateFilterItem extends RangeFilterItem
{

    protected RangeDateFilterItem(String key, Condition... availableConditions)
    {
        super(key, availableConditions);
    }

    public RangeDateFilterItem(String key, TranslatableLabel caption, IRangePropertyDataSourceFilter dataSourceFilter)
    {
        super(key, caption, dataSourceFilter, EMPTY_FILTER_ITEM_CONDITIONS);
    }

    @Override
    public void validateInput()
    {
        // A null mask from getDateFormat falls back to the application's default mask, as the date
        // converters do, so a user without a date format can still use range dates.
        String mask = getDateFormat();
        SimpleDateFormat dateFormat = new SimpleDateFormat(mask != null ? mask : DateUtil.getDateFormatMask());

        try
        {
            // Both bounds are required; an empty or null second input fails the whole range.
            setValue((dateFormat.parse(getUserInput())));
            setSecondValue(dateFormat.parse(getSecondUserInput()));
        }
        catch (ParseException e)
        {
            // ParseException is wrapped so callers only see unchecked exceptions.
            throw new IllegalArgumentException(e);
        }
    }

    protected String getDateFormat()
    {
        Account account = CurrentUser.get();
        if (account != null && account.getPreferences() != null && account.getPreferences().getDateFormat() != null)
        {
            return account.getPreferences().getDateFormat().getMask();
        }
        return null;
    }
}
