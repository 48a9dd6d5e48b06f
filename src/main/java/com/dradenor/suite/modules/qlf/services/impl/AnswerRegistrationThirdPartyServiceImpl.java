/*
 * Third-party variant of registration answering. The contribution is the registration's
 * QLF3PartyContribution, fetched once and kept in the inherited field until initTask clears it.
 * The task name comes from the registration's workflow id.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLF3PartyContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;

import org.springframework.transaction.annotation.Transactional;

public class AnswerRegistrationThirdPartyServiceImpl extends AnswerRegistrationServiceImpl {

    @Transactional(readOnly = true)
    @Override
    public IAbstractResponderContribution getContribution() {
        assert contributionService != null;
        assert this.getDomainObject() != null;

        // The service is queried only while the cache is empty, so the first call after initTask
        // loads the contribution again.
        if (null == contribution) {
            contribution = contributionService.findInquiryContributionLight(this.getDomainObject(), QLF3PartyContribution.class);
        }

        return contribution;
    }

    @Override
    public String getTaskName() {
        return QLFTasks.getThirdPartyAnswerTaskName(this.getDomainObject().getWorkflowId());
    }
}
