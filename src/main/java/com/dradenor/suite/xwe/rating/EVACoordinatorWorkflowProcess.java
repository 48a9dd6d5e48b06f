/*
 * Extends the EVA rating workflow with a coordination stage between initiation and evaluation. A
 * static block builds every task definition once, and all instances share that set. When
 * initiation finishes with coordinators named, Coordinate tasks start instead of the parent flow.
 * Each finished Coordinate task then checks whether any coordinator contribution is still open;
 * only the last one merges and scores the contributions, stores the evaluator contribution ids and
 * calls the parent's onFinishInitiate. While the rating is in coordination, finishing an add or
 * exchange evaluators task recreates that spontaneous task instead of running the parent's
 * handling.
 */
package com.dradenor.suite.xwe.rating;

import static com.dradenor.suite.modules.rating.workflow.RatingTasks.*;
import static com.dradenor.suite.modules.rating.workflow.RatingWorkflowConstants.VARIABLE_CONTRIBUTION_COORDINATOR;

import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.contribution.ICoordinatorContributionService;
import com.dradenor.suite.modules.rating.workflow.RatingTasks;
import com.dradenor.suite.modules.rating.workflow.RatingWorkflowConstants;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;
import com.dradenor.suite.xwe.obj.XWETask.XWETaskType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class EVACoordinatorWorkflowProcess extends EVAWorkflowProcess {

    @Autowired
    @Qualifier("coordinatorContributionService")
    private ICoordinatorContributionService coordinatorContributionService;

    /**
     * The property key that chartResourcePropertyName returns, so this process loads the
     * coordination diagram instead of the parent's.
     */
    protected static final String CLASSPATH_XML_CONFIGURATION_COORDINATION_RESOURCE =
            "workflow.diagram.path.eva.coordinate";
    /**
     * Filled once in the static block and returned as is by getAllWorkflowTasks, so every instance
     * shares the same XWETask objects.
     */
    static final Set<XWETask> processTasks;

    static {
        processTasks = new HashSet<XWETask>();
        XWETask task;

        // Main tasks use orders 1 to 5 and spontaneous tasks use 11 to 19. A HashSet keeps no
        // insertion order, so the order field alone sequences tasks. For example, exchange (12) is
        // added after exclude (13).
        task = new XWETask(TASK_RATING_INITIATE, "taskName.EVA." + TASK_RATING_INITIATE);
        task.setOrder(1);
        task.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardNewRWFIniateRatingFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME)));
        // Candidate roles are set only on the Initiate and Release tasks; Coordinate, Evaluate and
        // Approve carry plain roles only.
        task.setCandidateRoles(new HashSet<>(Arrays
                .asList(EvaRatingParticipantRole.INITIATOR)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_COORDINATE, "taskName.EVA." + TASK_RATING_COORDINATE);
        task.setOrder(2);
        task.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardCoordinateRatingFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(COORDINATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_EVALUATE, "taskName.EVA." + TASK_RATING_EVALUATE);
        task.setOrder(3);
        task.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardNewRWFContributionEvaluateFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(EVALUATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_RELEASE, "taskName.EVA." + TASK_RATING_RELEASE);
        task.setOrder(4);
        task.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardNewRWFRatingReleaseFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(RELEASER_ROLE_NAME)));
        task.setCandidateRoles(new HashSet<>(Arrays
                .asList(EvaRatingParticipantRole.RELEASER)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_APPROVE, "taskName.EVA." + TASK_RATING_APPROVE);
        task.setOrder(5);
        // Approve is the only main task of type SIMPLE; the other four are DUEDATE_OPTIONAL.
        task.setTaskType(XWETaskType.SIMPLE);
        task.setFormPanelBeanName("approveEvaluationFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(APPROVER_ROLE_NAME)));
        processTasks.add(task);

        // Every spontaneous task below allows both the initiator and the administrator role.
        task = new XWETask(TASK_RATING_ADD_EVALUATOR, "taskName.EVA." + TASK_RATING_ADD_EVALUATOR);
        task.setOrder(11);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardAddEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_EXCLUDE_EVALUATOR, "taskName.EVA." + TASK_RATING_EXCLUDE_EVALUATOR);
        task.setOrder(13);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardExcludeEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_EXCHANGE_EVALUATOR, "taskName.EVA." + TASK_RATING_EXCHANGE_EVALUATOR);
        task.setOrder(12);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardExchangeEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_REOPEN_EVALUATOR, "taskName.EVA." + TASK_RATING_REOPEN_EVALUATOR);
        task.setOrder(14);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardReopenEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_ABORT, "taskName.EVA." + TASK_RATING_ABORT);
        task.setOrder(19);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardAbortRatingFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_EDIT_MD, "taskName.EVA." + TASK_RATING_EDIT_MD);
        task.setOrder(16);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditMDFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_EDIT_EVALUATOR, "taskName.EVA." + TASK_RATING_EDIT_EVALUATOR);
        task.setOrder(15);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditParticipantsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_EDIT_TIMELINE, "taskName.EVA." + TASK_RATING_EDIT_TIMELINE);
        task.setOrder(17);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditTimelineFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        task = new XWETask(TASK_RATING_RECALCULATE_HARDFACTS, "taskName.EVA." + TASK_RATING_RECALCULATE_HARDFACTS);
        task.setOrder(18);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardRecalculateHardfactsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);
    }

    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        return processTasks;
    }

    @Override
    public String getWorkflowName() {
        return "EVACoordinatorProcess";
    }

    @Override
    protected void onFinishInitiate(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {
        String coordinatorsStr = getTaskVariableValue(taskInstance, VARIABLE_CONTRIBUTION_COORDINATOR);
        // A missing or empty coordinator list means no coordination stage, so the parent's
        // initiation runs unchanged.
        if (coordinatorsStr == null || coordinatorsStr.isEmpty()) {
            super.onFinishInitiate(taskInstance, processInstance);
        } else {
            startContributions(taskInstance, processInstance, VARIABLE_CONTRIBUTION_COORDINATOR,
                    RatingTasks.TASK_RATING_COORDINATE);
            Rating rating = getWorkflowObject(processInstance);
            // A scheduled start date puts the rating into scheduled status; without one it goes
            // straight to in-coordination.
            Date startDate = getScheduledStartDate(rating);
            if (startDate != null) { // при наличии принудительной отсрочки старта
                getEvaluationService().changeStatusOnSheduledEvaluation(rating);
            } else {
                getEvaluationService().changeStatusOnInCoordination(rating);
            }

            createSpontaneousTasks(processInstance);
            // Create coordinator contributions after default spontaneous tasks are created
            ratingContributionService.makeContributionsForCoordinators(rating);
        }
    }

    /**
     * Called from onFinishTask for every finished Coordinate task. The process instance is locked
     * first so that concurrent finishes see a consistent contribution state. Only the finish that
     * leaves no coordinator contribution open continues; earlier finishes return without effect.
     */
    protected void onFinishCoordinate(final XWETaskInstance finalizedTaskInstance,
            final XWEProcessInstance processInstance) {
        lockProcessInstance(processInstance);
        Rating rating = getWorkflowObject(processInstance);
        if (!coordinatorContributionService.hasNotFinishedCoordinatorContributions(rating)) {

            // Runs in this order: merge contributions, automatically evaluate hard-fact
            // contributions (second argument null), then calculate scores.
            this.ratingContributionService.mergeContributions(rating);
            this.getInitiateAbstractRatingServiceImpl().processAutomaticEvaluationForHardFactContributions(rating, null);
            this.getEvaluationService().calculateScore(rating);
            // Saves only when at least one question or chapter score exists; with both score
            // collections empty, nothing is saved here.
            if (!rating.getQuestionsScores().isEmpty() || !rating.getChaptersScores().isEmpty()) {
                this.getEvaluationService().save(rating);
            }
            String contributionIds = ratingContributionService.getEvaluatorContributionIds(rating);
            // The variable is added before super.onFinishInitiate receives this same task
            // instance, so the parent initiation can see the evaluator contribution set.
            finalizedTaskInstance.addTaskVariable(new XWETaskVariable(RatingWorkflowConstants.VARIABLE_CONTRIBUTION_SET,
                    contributionIds));

            super.onFinishInitiate(finalizedTaskInstance, processInstance);
            // Coming-up reminders for coordination are withdrawn once the last coordinator has
            // finished.
            getNotificationUtil().unScheduleComingUpNotificationsForCoordination(rating);
        }

    }

    @Override
    public void onCreateTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
        // Synchronized notification mode is entered before the parent handles the event, so the
        // parent's notifications are covered too.
        notificationUtil.enterSynchronizedMode();
        super.onCreateTask(taskInstance);
        final XWEProcessInstance processInstance = taskInstance.getProcessInstance();

        // Only Coordinate tasks get extra handling here; every other task name is left to the
        // parent.
        if (taskInstance.getTaskName().equals(RatingTasks.TASK_RATING_COORDINATE)) {
            onCreateCoordination(taskInstance, processInstance);
        }
    }

    @Override
    public void onFinishTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
        notificationUtil.enterSynchronizedMode();
        super.onFinishTask(taskInstance);
        final XWEProcessInstance processInstance = taskInstance.getProcessInstance();

        if (taskInstance.getTaskName().equals(RatingTasks.TASK_RATING_COORDINATE)) {
            onFinishCoordinate(taskInstance, processInstance);
        }
    }

    @Override
    protected void onFinishEditTimeline(XWETaskInstance taskInstance, XWEProcessInstance processInstance)
            throws XWETaskActionException {
        super.onFinishEditTimeline(taskInstance, processInstance);
        Rating rating = getWorkflowObject(processInstance);
        // Coordination reminders are rescheduled against the edited timeline only while a
        // Coordinate task is still running.
        if (isRunningTask(processInstance, RatingTasks.TASK_RATING_COORDINATE)) {
            notificationUtil.scheduleComingUpNotificationsForCoordination(rating, processInstance);
        }

        Date startDate = getScheduledStartDate(rating);
        // Every Coordinate task still in SCHEDULED state moves to the new start date and keeps its
        // participants.
        if (startDate != null) { // при наличии принудительной отсрочки старта
            List<XWETaskInstance> tasks = xweQuerier
                    .findTaskInstances(rating.toIdClassPair(), RatingTasks.TASK_RATING_COORDINATE, null,
                            Arrays.asList(XWETaskInstanceState.SCHEDULED));
            for (XWETaskInstance taskInstance1 : tasks) {
                xwePersister.reScheduleTask(taskInstance1, startDate, taskInstance1.getParticipants());
            }
        }

    }

    @Override
    protected void onFinishExchangeEvaluatorsTask(XWETaskInstance taskInstance, XWEProcessInstance processInstance)
            throws XWETaskActionException {
        Rating rating = getWorkflowObject(taskInstance.getProcessInstance());
        // During coordination only a fresh exchange-evaluators task is created; otherwise the
        // parent performs the exchange.
        if (ratingInCoordination(rating)) {
            createExchangeEvaluatorsTask(processInstance);
        } else {
            super.onFinishExchangeEvaluatorsTask(taskInstance, processInstance);
        }
    }

    @Override
    protected void onFinishAddEvaluatorsTask(XWETaskInstance taskInstance, XWEProcessInstance processInstance)
            throws XWETaskActionException {
        Rating rating = getWorkflowObject(processInstance);
        // Same rule as for exchange: in coordination the add-evaluators task is simply recreated.
        if (ratingInCoordination(rating)) {
            createAddEvaluatorsTask(processInstance);
        } else {
            super.onFinishAddEvaluatorsTask(taskInstance, processInstance);
        }
    }

    private void onCreateCoordination(XWETaskInstance taskInstance,
            XWEProcessInstance xweProcessInstance) throws WorkflowException {
        Rating rating = getWorkflowObject(xweProcessInstance);
        // All unfinished coordinator accounts must validate; otherwise processInvalidAccount
        // handles the task instead.
        boolean isAccountsValid = isCoordinatorsAccountsValid(rating);
        if (isAccountsValid) {
            // Status change and start notifications happen only from SCHEDULED or CREATED.
            // Coordination reminders are scheduled whenever the accounts are valid, whatever the
            // status.
            if (ratingCanChangeStatusInCoordination(rating)) {
                getEvaluationService().changeStatusOnInCoordination(rating);
                getNotificationUtil().unScheduleComingUpNotificationsForStart(rating);
                getNotificationUtil().notificationInvitationForCoordinators(rating);
                getNotificationUtil().notificationScheduledStart(rating, taskInstance);
            }
            getNotificationUtil().scheduleComingUpNotificationsForCoordination(rating, xweProcessInstance);
        } else {
            processInvalidAccount(taskInstance, rating);
        }
    }

    @Override
    protected boolean isCreatedNewTask(XWETaskInstance taskInstance, String taskNameToCheck,
            IAbstractResponderContribution ratingContribution) {
        Rating rating = getWorkflowObject(taskInstance.getProcessInstance());
        // This marks the first creation of add-evaluators during setup. For example, an
        // addEvaluators task on a rating in IN_COORDINATION makes the method return false, so no
        // new task counts as created.
        boolean initialAddEvaluatorsTaskCreation = taskInstance.getTaskName().equals(
                RatingTasks.TASK_RATING_ADD_EVALUATOR)
                && (rating.getStatus().equals(InquiryStatus.CREATED) || rating.getStatus().equals(
                InquiryStatus.IN_COORDINATION));

        // Otherwise a new task counts as created only if no instance named taskNameToCheck exists
        // yet for this contribution in this process.
        return !initialAddEvaluatorsTaskCreation
                && !xweQuerier.isTaskInstanceExists(ratingContribution.toIdClassPair(),
                taskNameToCheck, taskInstance.getProcessInstance());
    }

    @Override
    protected void unRegisterScheduledEventsforAbort(Rating rating) {
        // Extends the parent's abort cleanup with the coordination reminders this subclass
        // schedules.
        super.unRegisterScheduledEventsforAbort(rating);
        getNotificationUtil().unScheduleComingUpNotificationsForCoordination(rating);
    }

    protected boolean isCoordinatorsAccountsValid(Rating rating) {
        // Stops at the first invalid account; with no unfinished coordinator accounts the result
        // is true.
        for (Account account : coordinatorContributionService.getNotFinishedCoordinatorAccounts(rating)) {
            boolean valid = validateAccount(account);
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    protected boolean ratingCanChangeStatusInCoordination(Rating rating) {
        InquiryStatus status = rating.getStatus();
        // True only for SCHEDULED or CREATED; for example, IN_COORDINATION returns false, so
        // repeated Coordinate task creation does not change status again.
        if (status.equals(InquiryStatus.SCHEDULED) || status.equals(InquiryStatus.CREATED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String chartResourcePropertyName() {
        return CLASSPATH_XML_CONFIGURATION_COORDINATION_RESOURCE;
    }

    private boolean ratingInCoordination(Rating rating) {
        // The coordinator query runs even when the status alone decides the result.
        boolean nonFinalizedCoordinator = coordinatorContributionService
                .hasNotFinishedCoordinatorContributions(rating);
        // In coordination means status IN_COORDINATION, or SCHEDULED with coordinator
        // contributions still open. For example, a SCHEDULED rating whose coordinators have all
        // finished yields false.
        return InquiryStatus.IN_COORDINATION.equals(rating.getStatus())
                || (InquiryStatus.SCHEDULED.equals(rating.getStatus()) && nonFinalizedCoordinator);
    }
}
