/*
 * Loads the purchaser-side responder contribution for the assessment being answered, and names the
 * workflow task for internal answers. The loaded contribution is kept in an inherited field, so
 * later calls reuse it instead of querying the contribution service again.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import org.springframework.transaction.annotation.Transactional;

public class PurchaserAnswerAssessmentServiceImpl extends AnswerAssessmentServiceImpl<Assessment> {

    @Override
    @Transactional(readOnly = true)
    public IAbstractResponderContribution loadContribution() {
        assert contributionService != null;
        assert getDomainObject() != null;

        // A lookup runs only while no contribution is cached; once one is set, it is returned as
        // is.
        if (contribution == null) {
            if (getDomainObject().getQuestionnaire().isChapterAsPages()) {
                Optional contrib = contributionService.findInquiryContribution((IInquiry) getDomainObject(), true,
                        QLFPurchaserResponderContribution.class);
                // If the Optional is empty, the field stays null, so the next call repeats the
                // lookup.
                if (contrib.isPresent()) {
                    contribution = (IAbstractResponderContribution) contrib.get();
                }
            } else {
                contribution = contributionService.findInquiryContributionLight((IInquiry) getDomainObject(),
                        QLFPurchaserResponderContribution.class);
            }
        }
        return contribution;
    }

    @Override
    public String getTaskName() {
        // The task name comes from the domain object's workflow id.
        return QLFTasks.getInternalAnswerTaskName(getDomainObject().getWorkflowId());
    }
}
