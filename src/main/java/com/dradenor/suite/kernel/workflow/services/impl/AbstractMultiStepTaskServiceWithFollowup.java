package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The extension for followup requests of {@link AbstractMultiStepTaskService}.
 * <p/>
 * <p><b>Saving of directly attached followup request.</b></p> For a new domain object the attached followup request is saved
 * directly before the domain object itself.
 */
public abstract class AbstractMultiStepTaskServiceWithFollowup<DO extends IDomainObject>
        extends AbstractMultiStepTaskService<DO> {

    @Autowired
    private FollowupRequestActionService followupRequestActionService;

    protected AbstractMultiStepTaskServiceWithFollowup() {
    }

    /**
     * The constructor with the linked domain object class.
     *
     * @param domainObjectClazz the domain object class.
     */
    protected AbstractMultiStepTaskServiceWithFollowup(Class<DO> domainObjectClazz) {
        super(domainObjectClazz);
    }

    /**
     * Directly saves the followup request attached to the domain object.
     */
    private void saveAttachedFollowupRequest(final DomainObject domainObject) {
        // Saved before the domain object so the object can reference an already persisted followup
        // request.
        followupRequestActionService.saveAttachedFollowupRequest(domainObject);
    }

    @Override
    protected void saveOrUpdate(final DomainObject domainObject) {
        // Only new objects get their attached request saved here; for existing objects the request
        // is not saved by this method.
        if (domainObject.isNew()) {
            saveAttachedFollowupRequest(domainObject);
        }
        super.saveOrUpdate(domainObject);
    }

}
