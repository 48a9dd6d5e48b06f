/*
 * Drives the workflow task that starts an assessment. A draft save validates the assessment and,
 * while it has no current result, creates a contribution through the answer processor and links
 * that contribution's result to the assessment. Finishing the initiation validates against the
 * participant store, marks the assessment ACTIVE, and loads the contribution for its current
 * result. It then subscribes hard facts to the contribution's answers, runs the answer processor
 * and then contribution processing, finishes the workflow task, and finally sends three creation
 * notifications. The contribution field is shared state: each path assigns it before the helpers
 * that read it are called.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskServiceWithFollowup;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.ris.business.AnswerProcessor;
import com.dradenor.suite.modules.ris.business.IContributionProcessingService;
import com.dradenor.suite.modules.ris.business.hardfact.IHardFactSubscriber;
import com.dradenor.suite.modules.ris.business.notification.RiskNotificationService;
import com.dradenor.suite.modules.ris.business.validator.AssessmentValidator;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.workflow.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service to start Assessment.
 */
public class InitiateAssessmentService extends AbstractMultiStepTaskServiceWithFollowup<Assessment> {

    /**
     * This processor is created with the service instead of injected, and configureAnswerProcessor
     * resets its assessment, scorecard and contributions before each use.
     */
    private AnswerProcessor answerProcessor = new AnswerProcessor();
    private RiskNotificationService notificationService;
    private IParticipantStoreStatefulService participantService;
    private IHardFactSubscriber hardFactSubscriber;
    private IContributionProcessingService contributionProcessingService;
    @Operator(Contribution.class)
    private IContributionLoader contributionLoader;
    private AssessmentValidator assessmentValidator;
    /**
     * Both configureAnswerProcessor and processContribution read this field, so each public path
     * must assign it before calling them.
     */
    private Contribution contribution;

    public String getTaskName() {
        return Tasks.Initiate_Assessment.getName();
    }

    /**
     * Activates the assessment, processes its current contribution, finishes the task
     * and sends notifications.
     */
    @Transactional
    public void finishInitiation() {
        Assessment assessment = getDomainObject();

        // If validation throws, the status change and the save below never happen.
        assessmentValidator.validateOnStart(assessment, participantService);

        assessment.setStatus(AssessmentStatus.ACTIVE);
        saveOrUpdate(assessment);

        // The contribution is loaded from the assessment's current result, which draftSaveInternal
        // sets on a draft save that finds no result.
        contribution = contributionLoader.loadByResult(assessment.getCurrentResult());

        hardFactSubscriber.subscribeAndUpdate(assessment, contribution.getAnswers());

        // The answer processor runs before contribution processing, and both receive the same
        // contribution with null as the old one.
        configureAnswerProcessor();
        answerProcessor.process();
        processContribution();

        // Notifications are sent only after the task has been finished.
        finishTask(getWorkflowTask(), null);

        sendNotifications();
    }

    @Override
    @Transactional
    protected List<String> draftSaveInternal() {
        Assessment assessment = getDomainObject();

        assessmentValidator.validateOnDraftSave(assessment);

        super.draftSaveInternal();
        // Only a draft save without a current result creates a contribution; later saves find the
        // result set and skip this block, so repeated draft saves add no further contributions.
        if(assessment.getCurrentResult() == null) {
            configureAnswerProcessor();
            contribution = answerProcessor.createContribution(false);
            answerProcessor.process();
            assessment.setCurrentResult(contribution.getResult());
            // The new contribution is saved before the assessment that now refers to its result.
            saveOrUpdate(contribution);
            saveOrUpdate(assessment);
        }
        // The superclass result is discarded, and a new empty list is always returned.
        return new ArrayList<>();
    }

    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        // This takes the first available process definition for Assessment; if there are none,
        // next() throws NoSuchElementException.
        return getWorkflowFacadeService().getAvailableProcessDefinitions(Assessment.class).iterator().next();
    }

    /**
     * Configure Answer Processor.
     * In the result of this method sets this configurations - Scorecard, Assessment, OldContribution, ActualContribution.
     */
    private void configureAnswerProcessor() {
        Assessment assessment = getDomainObject();
        answerProcessor.setAssessment(assessment);
        answerProcessor.setScorecard(assessment.getScorecard());
        answerProcessor.setOldContribution(null);
        answerProcessor.setContribution(contribution);
    }

    /**
     * Processes current contribution.
     */
    private void processContribution() {
        contributionProcessingService.setContribution(contribution);
        contributionProcessingService.setOldContribution(null);
        contributionProcessingService.setAssessment(getDomainObject());
        contributionProcessingService.setTaskUid(getWorkflowTask().getUid());
        contributionProcessingService.process();
    }

    /**
     * Sends notifications to administrator, responsible and viewers about created assessment.
     */
    private void sendNotifications() {
        // The task identity is read once and shared by all three notifications.
        WorkflowTaskIdentity taskIdentity = getWorkflowTask().getUid();
        notificationService.notify("Assessment_created_to_administrator", domainObject, taskIdentity);
        notificationService.notify("Assessment_created_to_responsible", domainObject, taskIdentity);
        notificationService.notify("Assessment_created_to_viewer", domainObject, taskIdentity);
    }

    /**
     * Exposes the injected participant store, which is the same one used for validation when the
     * assessment starts.
     */
    public IParticipantStoreStatefulService getParticipantService() {
        return participantService;
    }

    @Required
    public void setNotificationService(RiskNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Required
    public void setParticipantService(IParticipantStoreStatefulService participantService) {
        this.participantService = participantService;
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
    public void setAssessmentValidator(AssessmentValidator assessmentValidator) {
        this.assessmentValidator = assessmentValidator;
    }

}
