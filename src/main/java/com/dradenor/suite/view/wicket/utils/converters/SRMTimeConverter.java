/*
 * Converts between text and the account module's Time type using only the time mask of the current
 * account's date format. A string is parsed strictly with that mask, and the resulting instant
 * goes through a Calendar into a DateTime, whose getOnlyTime result is returned. Formatting
 * ignores the locale and goes to the kernel TimeConverter with the current account.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.TimeConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.domain.components.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.wicket.util.convert.converters.AbstractConverter;
import org.apache.wicket.util.string.Strings;

/**
 * Process time strings according to time format from account preferences.
 *
 */
public class SRMTimeConverter extends AbstractConverter {

	private TimeConverter timeConverter = new TimeConverter();

	@Override
	@SuppressWarnings({"override", "rawtypes", "deprecation"})
	public Time convertToObject(String value, Locale locale) {
		String dateFormatPattern = this.getDateFormat();

		// Returns null for null or empty text, or when no date format is configured for the
		// current account.
		if (value != null && !Strings.isEmpty(value) && dateFormatPattern != null) {

			Calendar calendar = Calendar.getInstance();

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern);
			simpleDateFormat.setLenient(false);

			// Date fields absent from a time-only mask are taken from the epoch by
			// SimpleDateFormat, so the milliseconds passed on to DateTime carry that day plus the
			// parsed time of day.
			calendar.setTime((Date) parse(simpleDateFormat, value, locale));

			return new DateTime(calendar.getTimeInMillis()).getOnlyTime();

		}

		return null;

	}

	@Override
	public String convertToString(Object value, Locale locale) {
		return timeConverter.convertToString((Time) value, CurrentUser.get());
	}

	/**
	 * Method that gets the date format from the account preferences and returns its time mask.
	 *
	 * @return time mask, or null if none is configured
	 */
	public String getDateFormat() {
		Account account = CurrentUser.get();

		if (account != null && account.getPreferences() != null && account.getPreferences().getDateFormat() != null) {
			return account.getPreferences().getDateFormat().getTimeMask();
		}

		return null;

	}

	@Override
	protected Class<Time> getTargetType() {
		return Time.class;
	}

}
