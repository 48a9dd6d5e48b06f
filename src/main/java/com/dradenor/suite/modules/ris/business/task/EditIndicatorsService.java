/*
 * Edits the indicator answers of an assessment as a workflow task, in two calls.
 * createContribution picks the scorecard (the last released slice for the update-and-edit task,
 * otherwise the assessment's own) and loads the contribution of the current result as the old one.
 * It then has the answer processor build a new contribution. finishManageAction processes the
 * answers and the contribution and, only when processing succeeds, refreshes hard-fact
 * subscriptions and finishes the task. The scorecard, contributions and answer processor are kept
 * in fields between the two calls, so the service is stateful and reset clears them.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ris.business.AnswerProcessor;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.operator.loader.IScorecardLoader;
import com.dradenor.suite.modules.ris.workflow.Tasks;

import org.springframework.transaction.annotation.Transactional;

public class EditIndicatorsService extends ManageActionService implements IEditIndicatorsService {

    /**
     * Defaults to the plain edit task. isUpdateTask compares against this value, so it must not be
     * set to null.
     */
    private String taskName = Tasks.Edit_Indicators.getName();

    /**
     * Passed unchanged to the contribution processing service. reset leaves this flag and the task
     * name as they were last set.
     */
    private boolean forcePermanent;

    private Scorecard scorecard;

    private Contribution contribution;

    private Contribution oldContribution;

    @Operator(Scorecard.class)
    private IScorecardLoader scorecardLoader;

    public String getTaskName() {
        return taskName;
    }

    @Override
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public void setForcePermanent(boolean forcePermanent) {
        this.forcePermanent = forcePermanent;
    }

    /**
     * Must run after initScorecard and initOldContribution, because it hands their current field
     * values to the processor.
     */
    private void configureAnswerProcessor() {
        answerProcessor.setScorecard(scorecard);
        answerProcessor.setAssessment(domainObject);
        answerProcessor.setOldContribution(oldContribution);
    }

    private void initOldContribution() {
        oldContribution = contributionLoader.loadByResult(domainObject.getCurrentResult());
    }

    private void initScorecard() {
        if (isUpdateTask()) {
            scorecard = scorecardLoader.loadLastReleasedSlice(domainObject.getScorecard());
        } else {
            scorecard = domainObject.getScorecard();
        }
    }

    private boolean processContribution() {
        contributionProcessingService.setAssessment(domainObject);
        contributionProcessingService.setContribution(contribution);
        contributionProcessingService.setScorecard(scorecard);
        contributionProcessingService.setOldContribution(oldContribution);
        contributionProcessingService.setTaskUid(getWorkflowTask().getUid());
        contributionProcessingService.setForcePermanent(forcePermanent);
        contributionProcessingService.process();
        return contributionProcessingService.isProcessed();
    }

    private void processAnswers() {
        answerProcessor.process();
    }

    /**
     * Only for a new version: the assessment's existing subscriptions are dropped first, then it
     * is subscribed again from the new contribution's answers.
     */
    private void adjustHardFactSubscription() {
        if (contribution.isNewVersion()) {
            hardFactSubscriber.unSubscribe(domainObject);
            hardFactSubscriber.subscribe(domainObject, contribution.getAnswers());
        }
    }

    private boolean isUpdateTask() {
        return taskName.equals(Tasks.Update_And_Edit_Indicators.getName());
    }

    @Override
    public Scorecard getScorecard() {
        return scorecard;
    }

    public void setScorecard(Scorecard scorecard) {
        this.scorecard = scorecard;
    }

    public Contribution getContribution() {
        return contribution;
    }

    public void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    public Contribution getOldContribution() {
        return oldContribution;
    }

    public void setOldContribution(Contribution oldContribution) {
        this.oldContribution = oldContribution;
    }

    @Override
    public void reset() {
        // A fresh processor discards the scorecard, assessment and old contribution that
        // configureAnswerProcessor set.
        answerProcessor = new AnswerProcessor();
        scorecard = null;
        contribution = null;
        oldContribution = null;
    }

    @Transactional
    @Override
    public Contribution createContribution() {
        initScorecard();
        initOldContribution();
        configureAnswerProcessor();
        contribution = answerProcessor.createContribution(isUpdateTask());
        return contribution;
    }

    @Transactional
    @Override
    public void finishManageAction() {
        processAnswers();
        // Requires createContribution to have run, because the contribution field is read here and
        // in adjustHardFactSubscription. When processing reports failure, neither the subscription
        // update nor finishTask is called.
        boolean processed = processContribution();
        if (processed) {
            adjustHardFactSubscription();
            finishTask(getWorkflowTask(), null);
        }
    }

}
