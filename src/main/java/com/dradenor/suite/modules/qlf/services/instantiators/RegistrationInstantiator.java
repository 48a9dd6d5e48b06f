/*
 * Creates Registration objects through the generic instantiator and stamps each one with status
 * CREATED, the current time and the current user as initiator.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.Date;

/**
 * Registration Instantiator.
 */
public class RegistrationInstantiator extends DOInstantiatorImpl<Registration> {

    public RegistrationInstantiator(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public Registration instantiate() {
        Registration registration = super.instantiate();
        // These values are set after super.instantiate, so they replace anything the base set for
        // status, date or initiator.
        registration.setStatus(InquiryStatus.CREATED);
        registration.setCreatedDate(new Date());
        // The initiator is whoever CurrentUser.get reports when this method runs.
        registration.setInitiator(CurrentUser.get());
        return registration;
    }
}
