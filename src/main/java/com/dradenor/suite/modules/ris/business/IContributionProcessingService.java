package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

/**
 * Service for processing a contribution of an assessment.
 *
 */
public interface IContributionProcessingService {

    /**
     * Does the processing according to params set to this object instance
     */
    void process();

    /**
     * Indicates if contribution was processed during the call of {@link #process()} method of this instance
     *
     * @return true if contribution was processed, false otherwise
     */
    boolean isProcessed();

    /**
     * Contribution that needs to be processed
     *
     * @param contribution contribution to be processed
     */
    void setContribution(Contribution contribution);

    /**
     * Contribution is compared to tell whether certain actions will be executed during processing
     *
     * @param oldContribution old contribution against which contribution {@link #setContribution(Contribution) set} is compared
     */
    void setOldContribution(Contribution oldContribution);

    /**
     * Scorecard used during processing of the contribution
     *
     * @param scorecard scorecard to be used
     */
    void setScorecard(Scorecard scorecard);

    /**
     * Assessment the contribution belongs to
     *
     * @param assessment assessment of the contribution
     */
    void setAssessment(Assessment assessment);

    /**
     * Used for notifications
     *
     * @param taskUid identifier of the workflow task
     */
    void setTaskUid(WorkflowTaskIdentity taskUid);


    /**
     * For some use cases, contribution might be deemed permanent by default
     *
     * @param forcePermanent set whether forcePermanent is activated
     */
    void setForcePermanent(boolean forcePermanent);

    /**
     * @param viaRelease whether the processing is triggered via release
     */
    void setViaRelease(boolean viaRelease);
}
