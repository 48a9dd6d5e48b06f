/*
 * Persistent scheduled event stored under discriminator value "SUB". It reads the domain object
 * inherited from ScheduledEvent as a Substitute and uses that substitute's principal as the
 * notification's domain object.
 */
package com.dradenor.suite.modules.account.notifications.events;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.CustomDOEvent;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("SUB")
public class SubstituteScheduledEvent extends ScheduledEvent implements CustomDOEvent {

	@Override
	public String getAdditionalInfo() {
		return "";
	}

	@Override
	protected String getModuleName() {
		return "userManagement";
	}

	public Substitute getSubstitute() {
		// Throws ClassCastException if the stored domain object is not a Substitute.
		return (Substitute) getDomainObject();
	}

	@Override
	public DomainObject getNotificationDomainObject() {
		return ((Substitute) getDomainObject()).getPrincipal();
	}
}
