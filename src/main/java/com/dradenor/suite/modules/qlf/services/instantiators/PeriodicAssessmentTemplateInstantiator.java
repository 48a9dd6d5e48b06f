/*
 * Creates PeriodicAssessmentTemplate objects through the generic instantiator and marks each as
 * newly created, with status CREATED, the current time as its creation date and the current user
 * as initiator. It follows the same steps as the other process instantiators in this package.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.Date;

/**
 * PeriodicAssessmentTemplate Instantiator.
 */
public class PeriodicAssessmentTemplateInstantiator extends DOInstantiatorImpl<PeriodicAssessmentTemplate> {

    public PeriodicAssessmentTemplateInstantiator(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public PeriodicAssessmentTemplate instantiate() {
        PeriodicAssessmentTemplate periodicAssessmentTemplate = super.instantiate();
        // These values are set after super.instantiate returns, so they replace any status, date
        // or initiator the base may have set.
        periodicAssessmentTemplate.setStatus(InquiryStatus.CREATED);
        periodicAssessmentTemplate.setCreatedDate(new Date());
        periodicAssessmentTemplate.setInitiator(CurrentUser.get());
        return periodicAssessmentTemplate;
    }
}
