/*
 * Keeps an assessment's answers in step with hard-fact aggregations, without user notification.
 * Callers set the assessment and task identity first, and both public entry points read these
 * fields inside a Spring transaction. processAggregations hands each aggregation and its indicator
 * pointer to the delayed-aggregation service. For an assessment that is not under review,
 * processResubscribe resubscribes it to hard facts and keeps only the pairs whose answers changed.
 * It then sends those pairs, in two batches, through the shared AnswerProcessor and the
 * contribution processing service.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.business.AnswerProcessor;
import com.dradenor.suite.modules.ris.business.IContributionProcessingService;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service to manage contribution automatically with listeners without providing user notification
 * and approving new contributions.
 */
public class SilentAggregationProcessingService extends AbstractAggregationProcessingService implements ISilentAggregationProcessingService {
    private IHardFactSubscriber hardFactSubscriber;
    private IContributionProcessingService contributionProcessingService;
    /**
     * Every call shares this one AnswerProcessor. createContribution fills in its assessment,
     * scorecard and old contribution, and processContribution later reads its contribution and old
     * contribution back, so these two steps must run in that order.
     */
    private AnswerProcessor answerProcessor = new AnswerProcessor();

    @Operator(Contribution.class)
    private IContributionLoader contributionLoader;

    private IDelayedAggregationService delayedAggregationService;

    /**
     * Both fields are filled through setAssessment and setTaskUid before any processing call; the
     * private steps read them rather than taking them as parameters.
     */
    private Assessment assessment;
    private WorkflowTaskIdentity taskUid;

    @Override
    @Transactional
    public void processAggregations(Collection<Pair<Aggregation, IdClassPair>> pairs) {
        createOrUpdateDelayedAggregations(pairs, assessment);
    }

    @Override
    public void setTaskUid(WorkflowTaskIdentity taskUid) {
        this.taskUid = taskUid;
    }

    @Required
    public void setHardFactSubscriber(IHardFactSubscriber hardFactSubscriber) {
        this.hardFactSubscriber = hardFactSubscriber;
    }

    @Required
    public void setContributionProcessingService(IContributionProcessingService contributionProcessingService) {
        this.contributionProcessingService = contributionProcessingService;
    }

    @Required
    public void setDelayedAggregationService(IDelayedAggregationService delayedAggregationService) {
        this.delayedAggregationService = delayedAggregationService;
    }

    @Override
    @Transactional
    public void processResubscribe() {
        // Under review, the contributions for the current and temporary results are only loaded;
        // otherwise the full resubscribe runs.
        if (AssessmentUtil.isUnderReview(assessment)) {
            processResubscribeFromUnderReviewState();
        } else {
            processResubscribeFromActiveState();
        }
    }

    private void processResubscribeFromActiveState() {
        // loading current contribution
        Contribution oldContribution = contributionLoader.loadByResult(assessment.getCurrentResult());
        // Listeners are removed before the new subscription. subscribe receives the old answers
        // and returns the aggregation and indicator-pointer pairs for them.
        hardFactSubscriber.unSubscribe(assessment);
        List<Pair<Aggregation, IdClassPair>> pairs = hardFactSubscriber.subscribe(assessment, oldContribution.getAnswers());

        // Only pairs whose answers differ from the old contribution go on. The inherited
        // parseAggregationPairs then sorts them into the two lists by whether a release is
        // required.
        List<Pair<Aggregation, IdClassPair>> pairsToProcess = getPairsThatDiffer(oldContribution.getAnswers(), pairs);
        List<Pair<Aggregation, IdClassPair>> reqReleasePairs = Lists.newArrayList();
        List<Pair<Aggregation, IdClassPair>> notReqReleasePairs = Lists.newArrayList();

        parseAggregationPairs(pairsToProcess, reqReleasePairs, notReqReleasePairs);

        // The batch that needs no release runs first, then the batch that does. Nothing skips an
        // empty list, so each call still creates and processes a contribution even if its batch is
        // empty.
        process(notReqReleasePairs, false);
        process(reqReleasePairs, true);
    }

    private void processResubscribeFromUnderReviewState() {
        contributionLoader.loadByResult(assessment.getCurrentResult());
        contributionLoader.loadByResult(assessment.getTempResult());
    }

    private void createOrUpdateDelayedAggregations(Collection<Pair<Aggregation, IdClassPair>> keyFiguresAggAndIndPID, Assessment assessment) {
        for (Pair<Aggregation, IdClassPair> pair : keyFiguresAggAndIndPID) {
            // The second element of each pair supplies only the id used to load the indicator
            // pointer, and the aggregation goes unchanged to the delayed-aggregation service. An
            // empty collection does nothing.
            IndicatorPointer indPID = indicatorPointerLoader.load(pair.getSecond().getId());
            delayedAggregationService.createOrUpdateDelayedAggregation(assessment, indPID, pair.getFirst());
        }
    }

    private void process(Collection<Pair<Aggregation, IdClassPair>> pairs, boolean releaseReq) {
        Contribution contribution = createContribution();
        // The batch's aggregation values are written into the new contribution's answers before
        // answerProcessor.process runs, so the recalculation sees them.
        modifyAnswers(pairs, contribution.getAnswers());
        // recalculating everything
        answerProcessor.process();
        // recalculates everything in this Contribution
        processContribution(releaseReq);
    }

    private Contribution createContribution() {
        answerProcessor.setAssessment(assessment);
        answerProcessor.setScorecard(assessment.getScorecard());

        // Each call reloads the old contribution from the assessment's current result instead of
        // reusing the one loaded in processResubscribeFromActiveState.
        answerProcessor.setOldContribution(contributionLoader.loadByResult(assessment.getCurrentResult()));
        return answerProcessor.createContribution(false);
    }

    private void processContribution(boolean releaseRequired) {
        contributionProcessingService.setAssessment(assessment);
        contributionProcessingService.setContribution(answerProcessor.getContribution());
        contributionProcessingService.setScorecard(assessment.getScorecard());
        contributionProcessingService.setOldContribution(answerProcessor.getOldContribution());
        contributionProcessingService.setTaskUid(taskUid);
        // Force-permanent is the inverse of the release flag: releaseRequired false gives
        // setForcePermanent(true), and releaseRequired true gives setForcePermanent(false).
        contributionProcessingService.setForcePermanent(!releaseRequired);
        contributionProcessingService.process();
    }

    @Override
    public void setAssessment(Assessment assessment) {
        this.assessment = assessment;
    }

}
