/*
 * Saves material groups through the inherited permission-aware persister, adding a master-data
 * check and a creation event. validateBeforePersist runs that check ahead of the inherited checks.
 * persist publishes the event once the inherited save has returned, and only when an event
 * propagator was injected.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
@SuppressWarnings("unchecked")
public class MaterialGroupPersisterImpl extends PermissionableDOPersisterImpl<MaterialGroup>
{
    /**
     * Built in the constructor for the same domain class the superclass receives, then reused for
     * every validation.
     */
    private MasterDataValidatorImpl<MaterialGroup> masterDataValidator;
    /**
     * Injection is optional, so without a matching bean this stays null and persist publishes
     * nothing.
     */
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    public MaterialGroupPersisterImpl(Class domainObjectClass) {
       super(domainObjectClass);

       masterDataValidator = new MasterDataValidatorImpl<MaterialGroup>(domainObjectClass);
    }

    @Override
    @Transactional
    public void persist(MaterialGroup domainObject) {
        super.persist(domainObject);
        
        // Reached only if super.persist returns normally, so a failed save sends no creation
        // event.
        if (jmsEventPropagator != null) {
            jmsEventPropagator.send(domainObject,
                                    "MD_MATERIALGROUP_CREATED");
        }
    }

    @Override
    protected void validateBeforePersist(MaterialGroup domainObject) {
        // Master-data validation comes first; if it throws, the inherited validation never runs.
        masterDataValidator.validate(domainObject);
        
        super.validateBeforePersist(domainObject);
    }
}
