/*
 * Updates material groups through the inherited permission-aware updater, mirroring the persister
 * with the updated event. validateBeforeUpdate runs the master-data check before the inherited
 * update checks. update sends the updated event after the inherited update returns, and only when
 * an event propagator is present.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class MaterialGroupUpdatorImpl extends PermissionableDOUpdatorImpl<MaterialGroup> {
    /**
     * Created once per updater from the constructor's domain class and shared by all update
     * validations.
     */
    private MasterDataValidatorImpl<MaterialGroup> masterDataValidator;
    /**
     * Not required, so it may remain null; update then skips event publishing.
     */
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    public MaterialGroupUpdatorImpl(Class domainObjectClass) {
       super(domainObjectClass);
       
       masterDataValidator = new MasterDataValidatorImpl<MaterialGroup>(domainObjectClass);
    }

    @Override
    @Transactional
    public void update(MaterialGroup domainObject) {
        super.update(domainObject);
        
        // Runs only after super.update completes without throwing, so no event follows a failed
        // update.
        if (jmsEventPropagator != null) {
            jmsEventPropagator.send(domainObject,
                                    "MD_MATERIALGROUP_UPDATED");
        }
    }

    @Override
    protected void validateBeforeUpdate(MaterialGroup domainObject) {
        // Order matters: if the master-data check throws, the superclass validation is skipped.
        masterDataValidator.validate(domainObject);
        
        super.validateBeforeUpdate(domainObject);
    }
}
