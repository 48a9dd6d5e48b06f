/*
 * Resolves the Account behind a REST person request, either through a person uuid or a login,
 * using the Spring-injected person and account services. The uuid path is tried first and only
 * counts when it reaches a person that has an account.
 */
package com.dradenor.suite.modules.restws.person;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PersonRestUtil {

	@Autowired
	@Qualifier("accountService")
	private AccountService accountService;

	@Autowired
	@Qualifier("personService")
	private PersonService personService;

	/**
	 * Prefers the account of the person with the given uuid and falls back to a lookup by login.
	 */
	public Account findAccount(final String login, final String uuid) {

		if (uuid != null) {

			final Person person = personService.findByUuid(uuid);

			if ((person != null) && (person.getAccount() != null)) {
				return person.getAccount();
			}
		}
		// This is reached when uuid is null, no person matches it, or the matched person has no
		// account, so login alone decides the result.
		return accountService.findByLogin(login);
	}
}
