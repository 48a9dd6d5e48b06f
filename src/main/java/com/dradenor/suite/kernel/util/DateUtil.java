/*
 * Date helpers for copying, formatting with a pattern or the current user's preferred mask,
 * parsing, cutting off the time and testing whether periods overlap. Formatting and parsing build
 * a new SimpleDateFormat per call, and day boundaries follow the default time zone.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Copies a (mutable) date, so it is not shared between objects; null stays null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Date> T safeCopy(T date) {
		// clone keeps the runtime subclass, e.g. a java.sql.Timestamp stays a Timestamp.
		return date == null ? null : (T) date.clone();
	}

	public static String getDateByTemplate(String template, Date date) {
		return new SimpleDateFormat(template).format(date);
	}

	/**
	 * Parses the value with the given pattern.
	 *
	 * @throws IllegalArgumentException if the value does not match the pattern
	 */
	public static Date toDate(String template, String value) {
		try {
			// Parsing is lenient and reads only from the start, so trailing text is ignored:
			// '12.05x' with pattern 'dd.MM' parses.
			return new SimpleDateFormat(template).parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Date '" + value + "' does not match '" + template + "'", e);
		}
	}

	/**
	 * The date mask of the current user's preferences, or the default one without a user.
	 */
	public static String getDateFormatMask() {
		Account user = CurrentUser.get();
		DateFormat dateFormat = user == null || user.getPreferences() == null ? null : user.getPreferences().getDateFormat();
		// No user, no preferences or no chosen format all fall back to YYYYMMDD.
		return (dateFormat == null ? DateFormat.YYYYMMDD : dateFormat).getMask();
	}

	public static String getFormattedDateByPreference(Date date) {
		return date == null ? null : getDateByTemplate(getDateFormatMask(), date);
	}

	public static Date getDateWithoutTime(Date date) {
		if (date == null) {
			return null;
		}
		// Uses the default time zone and locale, so the cut is at local midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date getTodayMidnight() {
		return getDateWithoutTime(new Date());
	}

	/**
	 * Whether two periods share at least one instant; a null start or end leaves that side open.
	 */
	public static boolean isPeriodsOverlap(Date start1, Date end1, Date start2, Date end2) {
		// Ends are inclusive: a period ending at 10:00 and one starting at 10:00 overlap; with all
		// four bounds null the result is true.
		return (start1 == null || end2 == null || !start1.after(end2))
				&& (start2 == null || end1 == null || !start2.after(end1));
	}
}
