/*
 * Specializes assessment answering for third-party contributions. The contribution is looked up
 * once as the assessment's QLF3PartyContribution and cached. A draft save first stores the
 * assessment, then the processor's answers, and the base draft save runs last. Answer processors
 * from this class do not update audit data for deleted invisible answers. The task name comes from
 * the assessment's workflow id.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLF3PartyContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class AnswerAssessmentThirdPartyServiceImpl extends AnswerAssessmentServiceImpl<Assessment> {

    @Transactional(readOnly = true)
    @Override
    public IAbstractResponderContribution loadContribution() {
        assert contributionService != null;
        assert this.getDomainObject() != null;

        // The query runs only while the inherited field is null, so repeated calls reuse the same
        // contribution object.
        if (null == contribution) {
            contribution = contributionService.findInquiryContributionLight(this.getDomainObject(), QLF3PartyContribution.class);
        }

        return contribution;
    }

    @Transactional
    @Override
    protected List<String> draftSaveInternal() {
        // The assessment is stored before the processor saves answers. The base draft save's
        // returned list is passed through unchanged.
        saveOrUpdate(this.getDomainObject());

        this.getAnswerProcessor().processSave();

        return super.draftSaveInternal();
    }

    @Override
    protected AnswerProcessor createAnswerProcessor() {
        AnswerProcessor result = super.createAnswerProcessor();

        result.setUpdateAuditForDeletedInvisibleAnswers(false);

        return result;
    }

    @Override
    public String getTaskName() {
        return QLFTasks.getThirdPartyAnswerTaskName(this.getDomainObject().getWorkflowId());
    }
}
