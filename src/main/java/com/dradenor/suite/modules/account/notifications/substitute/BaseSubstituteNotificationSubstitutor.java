/*
 * Registers notification variables that resolve against a Substitute object put into the objects
 * map under the alias Substitute. Subclasses must call fillCommonObjectsMap with the substitute
 * before the variables can resolve.
 */
package com.dradenor.suite.modules.account.notifications.substitute;

import com.dradenor.suite.kernel.notification.util.variables.AbstractNotificationVariablesSubstitutor;
import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.modules.account.domain.Substitute;

/**
 * Variables shared by the substitute notifications: the principal and the substitute (their
 * login and person) and the substitution period.
 */
public abstract class BaseSubstituteNotificationSubstitutor extends AbstractNotificationVariablesSubstitutor {

	private static final String MAIN_OBJECT_ALIAS_SUBSTITUTE = "Notification.Substitute";

	private static final String SUBSTITUTE_ALIAS = "Substitute";

	/**
	 * Exposes the substitute definition to the variables registered in initVariables.
	 */
	protected void fillCommonObjectsMap(Substitute substitute) {
		getObjectsMap().put(SUBSTITUTE_ALIAS, substitute);
	}

	@Override
	protected void initVariables() {
		super.initVariables();

		// Both roles get the same variables. For Principal,
		// Notification.Substitute.Principal.userName maps to the path Substitute.principal.login,
		// and Notification.Substitute.Principal.Person.lastName maps to
		// Substitute.principal.person.lastName.
		for (String account : new String[] {"Principal", "Substitute"}) {
			String path = SUBSTITUTE_ALIAS + "." + account.toLowerCase();
			addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_SUBSTITUTE + "." + account + ".userName", path + ".login"));
			for (String personAttribute : new String[] {"salutation", "firstName", "lastName", "academicTitle"}) {
				addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_SUBSTITUTE + "." + account + ".Person." + personAttribute,
						path + ".person." + personAttribute));
			}
		}
		// The period dates come from the substitute itself, not from either account.
		addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_SUBSTITUTE + ".startDate", SUBSTITUTE_ALIAS + ".startDate"));
		addNotificationVariable(new NotificationVariable(MAIN_OBJECT_ALIAS_SUBSTITUTE + ".endDate", SUBSTITUTE_ALIAS + ".endDate"));
	}
}
