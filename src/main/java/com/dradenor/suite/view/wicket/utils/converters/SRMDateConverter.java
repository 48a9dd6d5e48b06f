package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.wicket.util.convert.converters.AbstractConverter;
import org.apache.wicket.util.string.Strings;

/**
 * Converts between strings and {@link Date} values. Parsing uses the date format mask given to the constructor or,
 * if none was given, the default mask; formatting is done for the {@link CurrentUser}.
 * 
 * 
 */
public class SRMDateConverter extends AbstractConverter {
    private DateConverter dateConverter;
    /**
     * See Javadoc at {@link #SRMDateConverter(String)}.
     */
    private String dateFormatMask;

    /**
     * Constructor
     * 
     * 
     * @param dateFormatMask
     *            refer to {@link DateFormat} for more on valid date format mask
     * 
     */
    public SRMDateConverter(String dateFormatMask) {
        // Calendar months start at 0, so this is 1 February of year 100. The time of day stays
        // from getInstance.
        zero.set(100, 1, 1);
        dateConverter = new DateConverter(dateFormatMask);
        setDateFormatMask(dateFormatMask);
    }

    public SRMDateConverter() {
        zero.set(100, 1, 1);
        dateConverter = new DateConverter();
    }

    @Override
    public Date convertToObject(String value, Locale locale) {

        // first retrieve the date format mask
        // if none was set it will fallback to a default one...
        String dateFormatPattern = getDateFormatMask();

        // Null or empty input gives null rather than a parse error.
        if ((value != null) && !Strings.isEmpty(value) && (dateFormatPattern != null)) {
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);

            // Strict parsing rejects impossible dates such as 31 February instead of rolling them
            // over.
            dateFormat.setLenient(false);

            calendar.setTime((Date) parse(dateFormat, value, locale));

            // short years are parsed literally, so move dates before year 100 forward by 2000 years
            if (calendar.before(zero)) {
                // For example, year 5 from a mask with two year digits becomes 2005.
                calendar.add(Calendar.YEAR, 2000);
            }

            return calendar.getTime();
        }
        return null;
    }

    @Override
    public String convertToString(Object value, Locale locale) {
        return dateConverter.convertToString((Date) value, CurrentUser.get());
    }

    protected Class<Date> getTargetType() {
        return Date.class;
    }

    /**
     * Sets date format string that will be used by the converter while parsing dates
     * 
     * @param dateFormatMask
     */
    protected void setDateFormatMask(String dateFormatMask) {
        this.dateFormatMask = dateFormatMask;
    }

    /**
     * 
     * @return date format string from {@link #setDateFormatMask(String)} method, or {@link DateUtil#getDateFormatMask()} if none was set.
     */
    protected String getDateFormatMask() {
        // eventually force to use formatting mask provided when converter was created
        return dateFormatMask == null ? DateUtil.getDateFormatMask() : dateFormatMask;
    }

    /**
     * Field initializers run before the constructor body, so this is set when the constructors
     * call zero.set.
     */
    private final Calendar zero = Calendar.getInstance();
}
