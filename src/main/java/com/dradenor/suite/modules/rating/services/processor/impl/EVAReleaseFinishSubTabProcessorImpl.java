/*
 * Sorts a rating's responder contributions into human and dependent groups and fills the
 * release-and-finish sub-tab's contribution wrappers with workflow details. initProcessorData
 * loads the contributions returned for the rating once and places each one into sets by type and
 * status; the getters hand back those same sets. createWrappers uses the stored rating to look up
 * the "Respond_3" workflow task of a human contribution, with its progress and deadline, or the
 * primary rating's status of a dependent one. createWrappers relies on the stored rating, so
 * initProcessorData must run first, and each call to it replaces the data of the previous rating.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.ITaskProgressInformation;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.processor.EVAReleaseFinishSubTabProcessor;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskInstanceNotFoundException;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * @see EVAReleaseFinishSubTabProcessor
 */
public class EVAReleaseFinishSubTabProcessorImpl implements EVAReleaseFinishSubTabProcessor {

    /**
     * Gives access to the workflow facade used for task lookup, progress information and
     * deadlines; injected through its required setter.
     */
    private WorkflowUtil workflowUtil;
    /**
     * Finds the workflow task instance for a rating, task name and responder; protected, so
     * subclasses can reach it.
     */
    protected XWEQuerier xweQuerier;

    private ResponderContributionService<RatingAbstractResponderContribution> responderContributionService;

    /**
     * Full result of the contribution service for the current rating; the five sets below only
     * ever hold elements taken from it.
     */
    private Collection<IAbstractResponderContribution> responderContributionsForInquiry;
    private Collection<IHumanResponderContribution> humanResponderContributions;
    /**
     * Human contributions whose status is CREATED or IN_PROGRESS.
     */
    private Collection<IHumanResponderContribution> humanOpenContributions;
    private Collection<IHumanResponderContribution> humanFinishedContributions;

    private Collection<IDependentContribution> dependentContributions;
    /**
     * Only dependent contributions with FINISHED status; no open set is kept for dependent
     * contributions.
     */
    private Collection<IDependentContribution> dependentFinishedContributions;

    /**
     * The rating last passed to initProcessorData, read by createWrappers for its task and
     * deadline lookups; null until that method has run.
     */
    private Rating rating;

    /**
     * Replaces all six collections with fresh ones, so nothing from a previously initialized
     * rating survives.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initProcessorData(Rating rating) {

        this.rating = rating;

        responderContributionsForInquiry = responderContributionService.getResponderContributionsForInquiry(rating);
        humanResponderContributions = new HashSet<IHumanResponderContribution>();
        humanFinishedContributions = new HashSet<IHumanResponderContribution>();
        dependentContributions = new HashSet<IDependentContribution>();
        dependentFinishedContributions = new HashSet<IDependentContribution>();
        humanOpenContributions = new HashSet<IHumanResponderContribution>();

        // RatingContribution is tested first, so a type that is also dependent is treated as
        // human, and any other type stays only in responderContributionsForInquiry. Example: a
        // CREATED RatingContribution, a FINISHED RatingContribution and an IN_PROGRESS dependent
        // one give two human, one open, one finished, one dependent and no finished dependent
        // contributions.
        for (IAbstractResponderContribution abstractResponderContribution : responderContributionsForInquiry) {
            if (abstractResponderContribution instanceof RatingContribution) {
                humanResponderContributions.add((IHumanResponderContribution) abstractResponderContribution);

                // Any status other than these two and FINISHED leaves the contribution only in the
                // full human set.
                if (abstractResponderContribution.getStatus().equals(ContributionStatus.IN_PROGRESS) || abstractResponderContribution.getStatus().equals(ContributionStatus.CREATED)) {
                    humanOpenContributions.add((IHumanResponderContribution) abstractResponderContribution);
                }

                if (abstractResponderContribution.getStatus().equals(ContributionStatus.FINISHED)) {
                    humanFinishedContributions.add((IHumanResponderContribution) abstractResponderContribution);
                }
            } else if (abstractResponderContribution instanceof IDependentContribution) {

                dependentContributions.add((IDependentContribution) abstractResponderContribution);

                if (abstractResponderContribution.getStatus().equals(ContributionStatus.FINISHED)) {
                    dependentFinishedContributions.add((IDependentContribution) abstractResponderContribution);
                }
            }
        }
    }

    /**
     * Returns the stored set itself, so a caller's changes show in later calls until the next
     * initProcessorData; null before the first call. The other getters below behave the same way.
     */
    @Override
    public Collection<IHumanResponderContribution> getHumanResponderOpenContributions() {
        return this.humanOpenContributions;
    }

    @Override
    public Collection<IAbstractResponderContribution> getResponderContributionsForInquiry() {
        return this.responderContributionsForInquiry;
    }

    @Override
    public Collection<IHumanResponderContribution> getHumanResponderContributions() {
        return this.humanResponderContributions;
    }

    @Override
    public Collection<IHumanResponderContribution> getHumanResponderFinishedContributions() {
        return this.humanFinishedContributions;
    }

    @Override
    public Collection<IDependentContribution> getDependentContributions() {
        return this.dependentContributions;
    }

    @Override
    public Collection<IDependentContribution> getDependentFinishedContributions() {
        return this.dependentFinishedContributions;
    }

    /**
     * Fills the given wrapper in place. The human and dependent checks are separate ifs, so a
     * contribution matching both types gets both kinds of data.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void createWrappers(RatingAbstractResponderContribution contribution, EVAReleaseFinishSubTab.ContributionWrapper contributionWrapper) {

        // do not fill the wrapper for a finished contribution
        if (contributionWrapper.isContributionFinished()) {
            // A finished wrapper keeps whatever values it already holds and no lookups run.
            return;
        }

        if (contribution instanceof IHumanResponderContribution) {
            IHumanResponderContribution humanResponderContribution = (IHumanResponderContribution) contribution;

            // get the xweTaskInstance
            XWETaskInstance taskInstance = null;
            try {
                // Looks up the "Respond_3" task instance for this rating and the contribution's
                // responder.
                taskInstance = xweQuerier.findTaskInstance(rating.toIdClassPair(), "Respond_3", humanResponderContribution.getRespondedBy());
            } catch (XWETaskInstanceNotFoundException e) {
                // A missing task only logs a warning; execution percentage and task state stay
                // unset, but the deadline below is still filled.
                Log.getLogger(EVAReleaseFinishSubTabProcessorImpl.class).warn("Task not found", e);
            }
            if (taskInstance != null) {
                WorkflowTaskIdentity taskIdentity = new WorkflowTaskIdentity(String.valueOf(taskInstance.getId()));
                // get the workflow task and progress information
                IOpenableWorkflowTask task = workflowUtil.getWorkflowFacadeService().findWorkflowTask(taskIdentity);
                // Progress comes from the workflow task found by the id of the task instance.
                ITaskProgressInformation tpi = workflowUtil.getWorkflowFacadeService().getTaskProgressInformation(task);
                contributionWrapper.setExecutionPercentage(tpi.getExecutionPercentage());
                contributionWrapper.setWorkflowTaskState(task.getTaskState());
            }

            // get deadline
            List<ITaskDeadLine> deadLineList = workflowUtil.getWorkflowFacadeService().getDeadLines(rating.toIdClassPair());

            // Takes the first deadline named "Respond_3" for the whole rating, so every human
            // contribution of that rating gets the same deadline; with no match the deadline stays
            // unset.
            for (ITaskDeadLine deadLine : deadLineList) {
                if (deadLine.getTaskName().equals("Respond_3")) {
                    contributionWrapper.setDeadline(deadLine.getDeadLine());
                    break;
                }
            }
        }

        // get the rating status if is a dependent contribution
        if (contribution instanceof EVADependentContribution) {
            EVADependentContribution dependentContribution = (EVADependentContribution) contribution;
            // Dependent contributions show the status of the primary evaluation they point to
            // instead of workflow task data.
            Rating primaryRating = dependentContribution.getPrimaryEvaluation();
            contributionWrapper.setRatingStatus(primaryRating.getStatus());
        }
    }

    @Required
    public void setResponderContributionService(ResponderContributionService<RatingAbstractResponderContribution> responderContributionService) {
        this.responderContributionService = responderContributionService;
    }

    @Required
    public void setWorkflowUtil(WorkflowUtil workflowUtil) {
        this.workflowUtil = workflowUtil;
    }

    @Required
    public void setXweQuerier(XWEQuerier xweQuerier) {
        this.xweQuerier = xweQuerier;
    }

}
