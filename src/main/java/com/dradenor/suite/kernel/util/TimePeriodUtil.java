/*
 * Turns a TimePeriod into a real span of time by adding it to a given date with
 * java.util.Calendar, so month lengths and time-zone shifts of the default calendar are included.
 * A static map picks the Calendar field for each TimeScaleDimension. The other methods build on
 * getDuration.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for implementing calculations with time periods.
 * 
 */
public class TimePeriodUtil {

	/** This Map maps TimeScaleDimension to Calendar fields **/
	private static final Map<TimeScaleDimension, Integer> dimensionConversionMap;

	static {
		dimensionConversionMap = new HashMap<TimeScaleDimension, Integer>();
		dimensionConversionMap.put(TimeScaleDimension.MILLISECOND, Calendar.MILLISECOND);
		dimensionConversionMap.put(TimeScaleDimension.SECOND, Calendar.SECOND);
		dimensionConversionMap.put(TimeScaleDimension.MINUTE, Calendar.MINUTE);
		// Calendar.add on HOUR adds whole hours.
		dimensionConversionMap.put(TimeScaleDimension.HOUR, Calendar.HOUR);
		dimensionConversionMap.put(TimeScaleDimension.DAY, Calendar.DAY_OF_YEAR);
		dimensionConversionMap.put(TimeScaleDimension.WEEK, Calendar.WEEK_OF_YEAR);
		dimensionConversionMap.put(TimeScaleDimension.MONTH, Calendar.MONTH);
		dimensionConversionMap.put(TimeScaleDimension.YEAR, Calendar.YEAR);
	}

	/**
	 * Returns duration in milliseconds for this TimePeriod from date specified.
	 * 
	 * @param timePeriod
	 * @param from
	 * @param subtractFromDate
	 * @return long
	 */
	public static long getDuration(TimePeriod timePeriod, Date from, boolean subtractFromDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(from);
		// The duration is negated when subtracting, so the calendar moves backwards from the date.
		calendar.add(dimensionConversionMap.get(timePeriod.getDimension()), timePeriod.getDuration() * multiplier(subtractFromDate));

		// Multiplying by the same sign keeps the result positive for a positive duration. For
		// example, subtracting 1 DAY moves back 86400000 ms, giving -86400000, which becomes
		// 86400000.
		return multiplier(subtractFromDate) * (calendar.getTimeInMillis() - from.getTime());

	}

	public static long getDurationInSeconds(TimePeriod timePeriod, Date from, boolean subtractFromDate) {
		// Integer division truncates any leftover milliseconds.
		return getDuration(timePeriod, from, subtractFromDate) / 1000;
	}

	/**
	 * Compares two TimePeriods in context of the date passed.
	 * 
	 * @param from
	 * @return int
	 */
	public static int compare(TimePeriod timePeriod1, TimePeriod timePeriod2, Date from, boolean subtractFromDate) {
		long time1 = getDuration(timePeriod1, from, subtractFromDate);
		long time2 = getDuration(timePeriod2, from, subtractFromDate);
		// Comparing instead of subtracting the longs avoids overflow in the returned int.
		return (time1 > time2) ? 1 : ((time1 == time2) ? 0 : -1);
	}

	public static Date convertToDate(TimePeriod timePeriod, Date from, boolean subtractFromDate) {
		// The sign is applied again here, so with subtract=true the result is earlier than from.
		return new Date(from.getTime() + multiplier(subtractFromDate) * getDuration(timePeriod, from, subtractFromDate));
	}

	private static int multiplier(boolean subtractFromDate) {
		return subtractFromDate ? -1 : 1;
	}

}
