/*
 * Copies an account's stored preferences onto a person DTO that the caller passes in, rather than
 * returning a new one. The preferences are loaded through the account preferences service util,
 * and the two format converters turn the date and number formats into strings.
 */
package com.dradenor.suite.modules.restws.person.converters;

import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.persons.domain.Person;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class PersonDefaultPreferencesConverter {

	@Autowired
	@Qualifier("accountPreferencesServiceUtil")
	private IPreferenceServiceUtil accountPreferencesServiceUtil;

	@Autowired
	private PersonDateFormatConverter personDateFormatConverter;

	@Autowired
	private PersonNumberFormatConverter personNumberFormatConverter;

	public void convert(final Person doPerson, final com.dradenor.suite.modules.restws.person.dto.Person dtoPerson) {

		// doPerson must not be null. Its account, which may be null, is passed to the util
		// unchanged.
		final AccountPreferences accountPreferences = this.accountPreferencesServiceUtil.getForAccount(doPerson.getAccount());

		// When no preferences are found, the DTO is left exactly as the caller gave it.
		if (accountPreferences != null) {

			// Each field is written only when that preference is present, so a missing preference
			// never overwrites a value the DTO already holds.
			if (accountPreferences.getLanguage() != null) {
				dtoPerson.setLanguage(accountPreferences.getLanguage().getTitle());
			}

			if (accountPreferences.getDateFormat() != null) {
				dtoPerson.setDateFormat(this.personDateFormatConverter.convert(accountPreferences.getDateFormat()));
			}

			if (accountPreferences.getNumberFormat() != null) {
				dtoPerson.setNumberFormat(this.personNumberFormatConverter.convert(accountPreferences.getNumberFormat()));
			}

			if (accountPreferences.getTimeZone() != null) {
				dtoPerson.setTimeZone(accountPreferences.getTimeZone());
			}
		}
	}
}
