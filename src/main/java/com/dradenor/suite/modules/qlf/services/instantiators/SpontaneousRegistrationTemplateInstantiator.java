/*
 * Creates SpontaneousRegistrationTemplate objects through the generic instantiator. Each gets the
 * same starting state as the other process instantiators here: status CREATED, the current time
 * and the current user as initiator.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

import java.util.Date;

/**
 * SpontaneousRegistrationTemplate Instantiator.
 */
public class SpontaneousRegistrationTemplateInstantiator extends DOInstantiatorImpl<SpontaneousRegistrationTemplate> {

    public SpontaneousRegistrationTemplateInstantiator(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public SpontaneousRegistrationTemplate instantiate() {
        // The base class builds the bare template first. The three values are set only after that,
        // because they need an existing object to go on.
        SpontaneousRegistrationTemplate registrationTemplate = super.instantiate();
        registrationTemplate.setStatus(InquiryStatus.CREATED);
        registrationTemplate.setCreatedDate(new Date());
        // The initiator is read once per call, from CurrentUser.get at this moment.
        registrationTemplate.setInitiator(CurrentUser.get());
        return registrationTemplate;
    }
}
