package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.Collection;

/**
 * Holds per-call state: the assessment and task uid must be set before either processing method is
 * called, so one instance serves one assessment at a time.
 */
public interface ISilentAggregationProcessingService {
    void setAssessment(Assessment assessment);

    /**
     * The task uid is handed on to the contribution processing step of a resubscribe.
     */
    void setTaskUid(WorkflowTaskIdentity taskUid);

    /**
     * Update existing delay aggregations and create new one if necessary
     */
    void processAggregations(Collection<Pair<Aggregation, IdClassPair>> keyFiguresAggAndIndPID);

    /**
     * Updates contribution listeners and create temporary contribution or approve new one
     * <p>
     * Method works as follows if the assessment is not under review: <br/>
     * 1. Loads current contribution 2. Unsubscribes all contribution listeners 3. Subscribes to
     * hard facts 4. Compares current (1) and new list of answer pair (3) and calculates set of
     * answerPair that differs in answers (answers aggregations) 5. Processes the differing pairs,
     * split into those that require a release and those that don't.
     * <p/>
     */
    void processResubscribe();
}
