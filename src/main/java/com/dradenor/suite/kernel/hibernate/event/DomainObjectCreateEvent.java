/*
 * Event for an IDomainObject being created. The one-argument constructor routes by the object's
 * class through RoutingRulesUtil; the other takes an explicit destination.
 */
package com.dradenor.suite.kernel.hibernate.event;

import com.dradenor.suite.common.notification.IEventDestination;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Occurs when {@link IDomainObject} is created.
 */
public class DomainObjectCreateEvent extends AbstractDomainObjectEvent<IDomainObject> {

    public DomainObjectCreateEvent(IdClassPair object) {
        super(object);
    }

    public DomainObjectCreateEvent(IEventDestination destination, IdClassPair object) {
        super(destination, object);
    }

}
