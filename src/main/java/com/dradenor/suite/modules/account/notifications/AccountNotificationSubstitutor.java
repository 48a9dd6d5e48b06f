/*
 * Supplies the login name and password of an AccountEvent to notification templates and masks the
 * password in the variables kept for persistence. updateObjectsMap copies the event's password,
 * login and person into one holder object and puts it in the objects map under
 * USER_VARIABLES_ALIAS. initVariables maps the two template names onto property paths of that
 * alias. findForPersist takes the base class's persisted variables and overwrites the password
 * entry with a fixed mask, while substitution itself still resolves the real password from the
 * holder.
 */
package com.dradenor.suite.modules.account.notifications;

import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.notification.util.variables.AbstractNotificationVariablesSubstitutor;
import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.modules.account.notifications.events.AccountEvent;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Substitutes the account variables of an {@link AccountEvent}.<br />
 * <br />
 * Listed below {@link NotificationVariable}s can be used in the notification
 * template:<br />
 * <b>Notification.Receiver.Account.password</b> - Password variable<br />
 * <b>Notification.Receiver.Account.userName</b> - login name
 */
public class AccountNotificationSubstitutor extends AbstractNotificationVariablesSubstitutor {

	/**
	 * Prefix for the names used in templates, e.g. "Notification.Receiver." + "Account.userName"
	 * gives "Notification.Receiver.Account.userName".
	 */
	private static final String MAIN_OBJECT_ALIAS_ACCOUNT = "Notification.Receiver.";

	/**
	 * One holder per substitutor instance, refilled by each updateObjectsMap call, so it holds the
	 * values of the most recently processed event.
	 */
	private AccountDynamicVariables accountDynamicVariables = new AccountDynamicVariables();

	public static final String USER_VARIABLES_ALIAS = "TaskAdditionalVariables";

	/**
	 * Fixed mask written in place of the password in the persisted variables.
	 */
	private static final String PASSWORD_SECURE_SUBSTITUTION = "********";

	@Override
	public Class registeredFor() {
		return AccountEvent.class;
	}

	/**
	 * Assigns the domain objects.
	 */
	@Override
	protected void updateObjectsMap() {
		// Runs the base mapping first; the alias entry is put afterwards, so it replaces any base
		// entry under the same key.
		super.updateObjectsMap();

		// The cast relies on the event matching registeredFor; any other event type throws
		// ClassCastException here.
		AccountEvent accountEvent = (AccountEvent) getEvent();

		accountDynamicVariables.setPassword(accountEvent.getPassword());
		accountDynamicVariables.setUserName(accountEvent.getLogin());
		accountDynamicVariables.setPerson(accountEvent.getPerson());

		// Paths such as "TaskAdditionalVariables.userName" resolve against this holder's getters.
		getObjectsMap().put(USER_VARIABLES_ALIAS, accountDynamicVariables);
	}

	@Override
	protected void initVariables() {
		super.initVariables();

		// add for user variables
		addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_ACCOUNT + "Account.userName",
				USER_VARIABLES_ALIAS + ".userName"));
		// Resolves to the real password from the holder; only the persisted copy is masked, in
		// findForPersist.
		addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_ACCOUNT + "Account.password",
				USER_VARIABLES_ALIAS + ".password"));

	}

	/**
	 * Masks the password in the variables persisted for the notification.
	 * 
	 * @param event
	 * @param notification
	 * @param attachments
	 * @return
	 */
	@Override
	public Map<String, String> findForPersist(Event event, Notification notification,
			Collection<IDocumentAttributes> attachments) {
		Map<String, String> map = super.findForPersist(event, notification, attachments);
		// The base may return null; an empty map lets the mask entry still be added and returned.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		NotificationVariable passNV = new NotificationVariable(MAIN_OBJECT_ALIAS_ACCOUNT + "Account.password",
				USER_VARIABLES_ALIAS + ".password");
		// Keyed by the full name of the same variable built in initVariables, so it replaces
		// whatever the base stored under that key, or adds it.
		map.put(passNV.getFullName(), PASSWORD_SECURE_SUBSTITUTION);
		return map;
	}

	/**
	 * Dynamic data of the account event.
	 * 
	 */
	private static class AccountDynamicVariables {

		private Person person;

		/**
		 * Password for the user.
		 */
		private String password;

		/**
		 * Login name
		 */
		private String userName;

		public Person getPerson() {
			return person;
		}

		public void setPerson(Person person) {
			this.person = person;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
