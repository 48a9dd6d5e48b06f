/*
 * Creates new Assessment objects through the generic instantiator and marks each one as freshly
 * created, with status CREATED, a creation time and the user who started it.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;

import java.util.Date;

/**
 * Assessment Instantiator.
 */
public class AssessmentInstantiator extends DOInstantiatorImpl<Assessment> {

    public AssessmentInstantiator(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public Assessment instantiate() {
        Assessment assessment = super.instantiate();
        assessment.setStatus(InquiryStatus.CREATED);
        // The date is taken when instantiate runs, so it records when the object was built in
        // memory.
        assessment.setCreatedDate(new Date());
        // The initiator is whatever CurrentUser.get returns at the moment of this call.
        assessment.setInitiator(CurrentUser.get());
        return assessment;
    }
}
