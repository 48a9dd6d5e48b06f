/*
 * Adds an organization-specific validator to the generic permission-aware persister. Its check
 * runs before the inherited validation.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.md.domain.Organization;

/**
 * Validates the organization with an OrganizationValidatorImpl, then passes it
 * on to the parent's validation before persisting.
 */
public class OrganizationPersisterImpl extends PermissionableDOPersisterImpl<Organization> {
    private OrganizationValidatorImpl organizationValidator;

    public OrganizationPersisterImpl(Class domainObjectClass) {
       super(domainObjectClass);
       
       // Built from the same domain class passed to the superclass and reused for every persist.
       organizationValidator = new OrganizationValidatorImpl(domainObjectClass);
    }

    @Override
    protected void validateBeforePersist(Organization domainObject) {
        // If this validator throws, the inherited validation below is never reached.
        organizationValidator.validate(domainObject);
        
        super.validateBeforePersist(domainObject);
    }
}
