/*
 * Converts between text and java.sql.Timestamp for Wicket components, using the current account's
 * date mask and time mask joined by a space. Parsing builds a strict SimpleDateFormat from that
 * combined pattern and wraps the parsed instant into a Timestamp. Formatting ignores the locale
 * and hands the value to the kernel SqlTimestampConverter together with the current account.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.SqlTimestampConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.wicket.util.convert.converters.AbstractConverter;
import org.apache.wicket.util.string.Strings;

public class SRMSqlTimestampConvertor extends AbstractConverter {
	private SqlTimestampConverter sqlTimestampConverter = new SqlTimestampConverter();

	@Override
	@SuppressWarnings({"override", "rawtypes", "deprecation"})
	public Timestamp convertToObject(String value, Locale locale) {
		String dateFormatPattern = this.getDateFormat();

		// Null or empty text, or an account without a date format, yields null instead of a parse
		// attempt.
		if (value != null && !Strings.isEmpty(value) && dateFormatPattern != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern);
			simpleDateFormat.setLenient(false);
			return new Timestamp(((Date) parse(simpleDateFormat, value, locale)).getTime());
		}

		return null;
	}

	@Override
	public String convertToString(Object value, Locale locale) {
		return sqlTimestampConverter.convertToString((Timestamp) value, CurrentUser.get());
	}

	/**
	 * Method that gets the date format from the account preferences and returns its date and time masks.
	 *
	 * @return date and time mask separated by a space, or null if none is configured
	 */
	private String getDateFormat() {
		Account account = CurrentUser.get();

		if (account != null && account.getPreferences() != null && account.getPreferences().getDateFormat() != null) {
			// The two masks form one pattern, so with a date mask of dd.MM.yyyy and a time mask of
			// HH:mm the input must match dd.MM.yyyy HH:mm as a whole.
			return account.getPreferences().getDateFormat().getMask() + " "
					+ account.getPreferences().getDateFormat().getTimeMask();
		}
		return null;
	}

	@Override
	protected Class<Timestamp> getTargetType() {
		return Timestamp.class;
	}

}
