/*
 * Persists regions, running master-data validation before the base persister's own checks, and
 * announces each stored region as an MD_REGION_CREATED event when a propagator is available.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.Region;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Configurable lets Spring inject the autowired propagator into instances it does not create
 * itself; required=false leaves the field null when no propagator bean exists, and then no event
 * is sent.
 */
@Configurable
public class RegionPersisterImpl extends PermissionableDOPersisterImpl<Region> {

    private MasterDataValidatorImpl<Region> regionValidator;

    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;


    public RegionPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
        regionValidator = new MasterDataValidatorImpl<Region>(domainObjectClass);
    }

    @Override
    @Transactional
    public void persist(Region domainObject) {
        super.persist(domainObject);
        if (jmsEventPropagator!=null) {
            jmsEventPropagator.send(domainObject, "MD_REGION_CREATED");
        }

    }

    @Override
    protected void validateBeforePersist(Region domainObject) {
        regionValidator.validate(domainObject);
        super.validateBeforePersist(domainObject);
    }
}
