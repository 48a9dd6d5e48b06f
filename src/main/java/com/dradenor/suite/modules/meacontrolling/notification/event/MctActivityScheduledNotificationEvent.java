/*
 * Persisted scheduled event for an activity, stored under discriminator value ASE; its domain
 * object is expected to be an MctActivity, since both getters cast it.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.CustomDOEvent;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "ASE")
public class MctActivityScheduledNotificationEvent extends MctScheduledEvent implements CustomDOEvent, IMctActivityNotificationEvent {

    public MctActivityScheduledNotificationEvent() {
    }

    public MctActivityScheduledNotificationEvent(DomainObject domainObject, String name) {
        setDomainObject(domainObject);
        setName(name);
    }

    @Override
    public DomainObject getNotificationDomainObject() {
        // Notifications are routed to the activity's measure rather than to the activity itself; a
        // domain object of another type fails here with ClassCastException.
        return ((MctActivity)getDomainObject()).getMeasure();
    }

    @Override
    public MctActivity getActivity() {
        return ((MctActivity)getDomainObject());
    }
}
