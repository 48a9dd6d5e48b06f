/*
 * Wraps a domain object as an open-object identity, handing back the object itself as the open
 * object and its runtime class as the type.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Open object identity, which consists of an open object.
 * <p/>
 */
public class DomainOpenObjectIdentity implements IOpenObjectIdentity<IDomainObject> {
    /**
     * Open domain object.
     */
    IDomainObject domainObject;

    /**
     * Constructor.
     */
    public DomainOpenObjectIdentity(final IDomainObject domainObject) {
        // Rejecting null here is what lets getOpenObjectType call getClass without its own check.
        if (domainObject == null) {
            throw new IllegalArgumentException("Open domain object cannot be null");
        }
        this.domainObject = domainObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDomainObject getOpenObject() {
        return domainObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getOpenObjectType() {
        // Runtime class, so a subclass instance reports the subclass rather than IDomainObject.
        return domainObject.getClass();
    }
}
