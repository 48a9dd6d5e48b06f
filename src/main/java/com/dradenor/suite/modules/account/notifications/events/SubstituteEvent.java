/*
 * Event carrying a Substitute: it exposes the substitute as its domain object but the substitute's
 * principal as the notification's domain object, with empty additional info and the module name
 * "userManagement".
 */
package com.dradenor.suite.modules.account.notifications.events;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.CustomDOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.account.domain.Substitute;

public class SubstituteEvent extends Event implements CustomDOEvent {

	private Substitute substitute;

	@Override
	public String getAdditionalInfo() {
		return "";
	}

	@Override
	protected String getModuleName() {
		return "userManagement";
	}

	public DomainObject getDomainObject() {
		return substitute;
	}

	public Substitute getSubstitute() {
		return substitute;
	}

	public void setSubstitute(Substitute substitute) {
		this.substitute = substitute;
	}

	@Override
	public DomainObject getNotificationDomainObject() {
		// Throws NullPointerException if no substitute has been set.
		return substitute.getPrincipal();
	}
}
