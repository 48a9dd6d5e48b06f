/*
 * Updates organizations with an extra step: before each update the organization must pass
 * master-data and address validation, and only then do the base updater's permission-aware checks
 * run.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.modules.md.domain.Organization;

public class OrganizationUpdatorImpl extends PermissionableDOUpdatorImpl<Organization> {

    private OrganizationValidatorImpl organizationValidator;

    public OrganizationUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
        organizationValidator = new OrganizationValidatorImpl(domainObjectClass);
    }

    @Override
    protected void validateBeforeUpdate(Organization domainObject) {
        organizationValidator.validate(domainObject);
        super.validateBeforeUpdate(domainObject);
    }
}
