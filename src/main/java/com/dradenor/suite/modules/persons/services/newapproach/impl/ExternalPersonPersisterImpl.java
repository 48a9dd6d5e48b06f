/*
 * Saves an ExternalPerson through the shared person persister. Then, in the same transaction, it
 * publishes an MD_EXTUSER_UPDATED event carrying the person's account, when a propagator is
 * available.
 */
package com.dradenor.suite.modules.persons.services.newapproach.impl;

import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ExternalPersonPersisterImpl extends PersonPersisterImpl<ExternalPerson> {

    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    public ExternalPersonPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void persist(ExternalPerson domainObject) {
        super.persist(domainObject);
        if (jmsEventPropagator != null) {
            jmsEventPropagator.send(domainObject.getAccount(), "MD_EXTUSER_UPDATED");
        }
    }
}
