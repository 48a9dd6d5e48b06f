/*
 * Loads a container by id inside one read-only transaction. It then initializes the container's
 * business type, its object set, its participants with each participant's account and that
 * account's person, and its owner. This way these associations are loaded before the transaction
 * closes.
 */
package com.dradenor.suite.modules.container.services.impl;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.domain.ContainerAccount;

import org.springframework.transaction.annotation.Transactional;

public class ContainerLoaderImpl extends DOLoaderImpl<Container> {

    public ContainerLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    @Override
    public Container load(Long id) throws NoSuchObjectException {
        Container<?> container = super.load(id);
        getDAO().initialize(container.getBusinessType());
        getDAO().initialize(container.getContainerObjectCollection());
        // The participant set has to be initialized before the loop below walks through it.
        getDAO().initialize(container.getParticipantCollection());
        // init ContainerAccount
        for (ContainerAccount ps : container.getParticipantCollection()) {
            // The account is initialized first, because the next step reaches the person through
            // it.
            getDAO().initialize(ps.getAccount());
            // init Person
            getDAO().initialize(ps.getAccount().getPerson());
        }
        getDAO().initialize(container.getOwner());
        return container;
    }
}
