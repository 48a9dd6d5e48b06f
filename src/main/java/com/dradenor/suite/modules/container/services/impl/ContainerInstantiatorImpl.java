/*
 * Creates new containers through the base instantiator, then fills in what a fresh container
 * needs: the current user as its owner, plus empty, mutable sets for its objects and its
 * participants.
 */
package com.dradenor.suite.modules.container.services.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.container.domain.Container;

import java.util.HashSet;

public class ContainerInstantiatorImpl<C extends Container> extends DOInstantiatorImpl<C> {

    public ContainerInstantiatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public C instantiate() {
        C domainObject = super.instantiate();
        // The owner is whoever the current user is at the moment of creation.
        domainObject.setOwner(CurrentUser.get());
        // Both sets start empty so callers can add objects straight away.
        domainObject.setContainerObjectCollection(new HashSet<>());
        domainObject.setParticipantCollection(new HashSet<>());
        return domainObject;
    }
}
