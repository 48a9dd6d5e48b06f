/*
 * Base class for events about one domain object. It holds an id-and-class reference to the object
 * and the account that was current when the event was built. The one-argument constructor takes
 * its destination from RoutingRulesUtil, keyed by the object's class, so events about the same
 * class get equal destinations. The account and the event time are both fixed at construction.
 */
package com.dradenor.suite.kernel.hibernate.event;

import com.google.common.base.Optional;
import com.dradenor.suite.common.notification.AbstractEvent;
import com.dradenor.suite.common.notification.IEventDestination;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;

/**
 * Class to describe events on domain objects.
 */
public class AbstractDomainObjectEvent<DO extends IDomainObject> extends AbstractEvent {

    /**
     * Reference to domain object.
     */
    private IdClassPair object;
    
    /**
     * Account, which {@link AbstractDomainObjectEvent} which was to be published.
     */
    private Optional<IdClassPair> account;

    public AbstractDomainObjectEvent(IEventDestination destination, IdClassPair object) {
        super(destination);

        this.object = object;
        // With no current user the account becomes Optional.absent() rather than null, so
        // getAccount returns null only after setAccount(null).
        this.account = CurrentUser.get() != null ? Optional.of(CurrentUser.get().toIdClassPair()) : Optional.<IdClassPair> absent();
        // This is the time the event object was created, not the time it is later published.
        this.eventTime = new Date();
    }
    
    public AbstractDomainObjectEvent(IdClassPair object) {
        // A null object fails in RoutingRulesUtil's checkNotNull with a NullPointerException,
        // before any field is set.
        this(RoutingRulesUtil.getDestinationForDomainObjectEvent(object), object);
    }

    /**
     * @return the object
     */
    public IdClassPair getObject() {
        return object;
    }

    /**
     * @param object
     *            the object to set
     */
    public void setObject(IdClassPair object) {
        this.object = object;
    }

    public Date getEventTime() {
        return DateUtil.safeCopy(eventTime);
    }

    public Optional<IdClassPair> getAccount() {
        return account;
    }

    public void setAccount(Optional<IdClassPair> account) {
        this.account = account;
    }
}
