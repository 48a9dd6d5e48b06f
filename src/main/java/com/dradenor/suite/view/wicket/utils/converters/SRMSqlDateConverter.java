package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.SqlDateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.wicket.util.convert.converters.AbstractConverter;
import org.apache.wicket.util.string.Strings;

/**
 * Process date strings according to date format from account preferences.
 *
 */
public class SRMSqlDateConverter extends AbstractConverter {

	/**
	 * Used only for output, so dates are shown in the current user's preferred format while
	 * parsing uses the account mask directly.
	 */
	private SqlDateConverter sqlDateConverter = new SqlDateConverter();

	@Override
	@SuppressWarnings({"override", "rawtypes", "deprecation"})
	public java.sql.Date convertToObject(String value, Locale locale) {
		String dateFormatPattern = this.getDateFormat();

		// A missing account, preferences or date format yields null instead of falling back to a
		// locale pattern.
		if (value != null && !Strings.isEmpty(value) && dateFormatPattern != null) {

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern);
			// Strict parsing rejects out-of-range parts such as a 31st of February instead of
			// rolling them into the next month.
			simpleDateFormat.setLenient(false);

			// SimpleDateFormat yields java.util.Date, so wrap it into a java.sql.Date
			return new java.sql.Date(((java.util.Date) parse(simpleDateFormat, value, locale)).getTime());

		}

		return null;

	}

	@Override
	public String convertToString(Object value, Locale locale) {
		// Formatting takes the current user's account, not the Wicket locale, so the locale
		// argument is ignored here.
		return sqlDateConverter.convertToString((java.sql.Date) value, CurrentUser.get());
	}

	/**
	 * Method that gets the date format from the account preferences and returns its mask.
	 *
	 * @return date format mask, or null if none is configured
	 */
	public String getDateFormat() {
		Account account = CurrentUser.get();

		if (account != null && account.getPreferences() != null && account.getPreferences().getDateFormat() != null) {
			return account.getPreferences().getDateFormat().getMask();
		}

		return null;

	}

	@Override
	protected Class<Date> getTargetType() {
		return Date.class;
	}

}
