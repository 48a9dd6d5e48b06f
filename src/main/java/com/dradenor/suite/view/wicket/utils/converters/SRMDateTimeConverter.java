/*
 * Converts between text and the account module's DateTime using the current user's date-time mask.
 * Parsing builds a strict SimpleDateFormat from that mask, moves years below 100 forward by 2000
 * and wraps the resulting milliseconds in a DateTime. Formatting delegates to the kernel
 * DateTimeConverter with the current user's account. Without a mask in the account, every input
 * parses to null.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.DateTimeConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.wicket.util.convert.converters.AbstractConverter;
import org.apache.wicket.util.string.Strings;

public class SRMDateTimeConverter extends AbstractConverter {

    @Override
    public DateTime convertToObject(String value, Locale locale) {

        // first retrieve the date time format mask from the current user's preferences
        String dateFormatPattern = getDateFormat();

        if ((value != null) && !Strings.isEmpty(value) && (dateFormatPattern != null)) {
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);

            // Strict parsing rejects impossible dates such as 31 February instead of rolling them
            // into March.
            dateFormat.setLenient(false);
            DateTime dateTime;
            calendar.setTime((Date) parse(dateFormat, value, locale));

            // short years are parsed literally, so move dates before year 100 forward by 2000 years
            if (calendar.before(zero)) {
                // When the mask reads years literally, a typed year 24 becomes 2024.
                calendar.add(Calendar.YEAR, 2000);
            }
            dateTime = new DateTime(calendar.getTimeInMillis());
            return dateTime;
        } else {
            return null;
        }
    }

    @Override
    public String convertToString(Object value, Locale locale) {
        return dateTimeConverter.convertToString((DateTime) value, CurrentUser.get());
    }

    /**
     * Returns null unless the account, its preferences and their date format are all present.
     */
    public String getDateFormat() {
        // retrieve mask from user preferences, otherwise there is none
        Account account = CurrentUser.get();
        String dateFormatPattern = null;

        // check whether we have some date format from user account's preferences.
        if ((account != null) && (account.getPreferences() != null) && (account.getPreferences().getDateFormat() != null)) {
            dateFormatPattern = account.getPreferences().getDateFormat().getDateTimeMask();
        }
        return dateFormatPattern;
    }

    protected Class<DateTime> getTargetType() {
        return DateTime.class;
    }

    private DateTimeConverter dateTimeConverter = new DateTimeConverter();

    public SRMDateTimeConverter() {
        // The zero field is initialised before this body runs, even though it is declared below;
        // this sets the cutoff to year 100.
        zero.set(100, 1, 1);
    }

    private final Calendar zero = Calendar.getInstance();
}
