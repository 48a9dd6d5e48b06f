/*
 * Creates SpontaneousAssessmentTemplate objects through the generic instantiator and marks each as
 * newly created. It sets status CREATED, a creation date equal to the moment of the call, and the
 * current user as initiator.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.Date;

/**
 * SpontaneousAssessmentTemplate Instantiator.
 */
public class SpontaneousAssessmentTemplateInstantiator extends DOInstantiatorImpl<SpontaneousAssessmentTemplate> {

    public SpontaneousAssessmentTemplateInstantiator(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public SpontaneousAssessmentTemplate instantiate() {
        SpontaneousAssessmentTemplate spontaneousAssessmentTemplate = super.instantiate();
        // Every template made here starts in CREATED, whatever status the base class gave it.
        spontaneousAssessmentTemplate.setStatus(InquiryStatus.CREATED);
        // new Date() captures the time of instantiation, and this class never updates that value
        // later.
        spontaneousAssessmentTemplate.setCreatedDate(new Date());
        spontaneousAssessmentTemplate.setInitiator(CurrentUser.get());
        return spontaneousAssessmentTemplate;
    }
}
