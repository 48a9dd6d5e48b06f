/*
 * Updates regions the way the persister stores them: master-data validation runs before the base
 * update checks, and an MD_REGION_UPDATED event follows each update when a propagator is injected.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.Region;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RegionUpdatorImpl extends PermissionableDOUpdatorImpl<Region> {

    private MasterDataValidatorImpl<Region> regionValidator;
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;


    public RegionUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
        regionValidator = new MasterDataValidatorImpl<Region>(domainObjectClass);
    }

    @Override
    @Transactional
    public void update(Region domainObject) {
        // The event goes out only after the base update returns, inside the same transaction, so
        // an update that throws sends nothing.
        super.update(domainObject);
        if (jmsEventPropagator!=null) {
            jmsEventPropagator.send(domainObject, "MD_REGION_UPDATED");
        }
    }



    @Override
    protected void validateBeforeUpdate(Region domainObject) {
        regionValidator.validate(domainObject);
        super.validateBeforeUpdate(domainObject);
    }

}
