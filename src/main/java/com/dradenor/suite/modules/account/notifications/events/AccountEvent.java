/*
 * A userManagement notification event that carries an account's login, plain password and person,
 * all set through setters, and reports no additional info.
 */
package com.dradenor.suite.modules.account.notifications.events;

import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.persons.domain.Person;

/**
 * Event for an account notification (e.g. a new password or login): carries the login, the plain
 * password and the person of the account.
 */
public class AccountEvent extends Event {

	private String login;

	private String password;

	private Person person;

	@Override
	public String getAdditionalInfo() {
		// Always empty; the event's details travel in its fields instead.
		return "";
	}

	@Override
	protected String getModuleName() {
		return "userManagement";
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}
}
