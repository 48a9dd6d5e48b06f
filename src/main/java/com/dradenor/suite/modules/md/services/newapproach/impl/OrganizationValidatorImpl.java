/*
 * Validates an organization as master data and then its address, with both validators built for
 * the same domain class; if the base check throws, the address is never checked.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.modules.md.domain.Organization;

public class OrganizationValidatorImpl extends MasterDataValidatorImpl<Organization> {

    private AddressValidatorImpl<Organization> addressValidator;

    public OrganizationValidatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
        addressValidator = new AddressValidatorImpl<Organization>(domainObjectClass);
    }

    @Override
    public void validate(Organization domainObject) throws ValidationBusinessException {
        super.validate(domainObject);
        addressValidator.validate(domainObject);
    }

}
