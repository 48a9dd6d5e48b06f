/*
 * Drives one rating through a workflow: the process opens with an initiate task and an abort task,
 * finishing initiate creates one evaluate task per listed human contribution, and a release task
 * appears once checkReadyToRelease passes. Finishing release then either releases the rating and
 * ends the process, or hands it to approve tasks that release it when none is left running. The
 * three engine callbacks onCreateTask, onFinishTask and onCancelTask each enter notificationUtil's
 * synchronized mode, call the superclass and then dispatch on the task name. Spontaneous tasks
 * such as add, exclude or exchange evaluators are recreated after each finish or cancel so they
 * stay offered. Task definitions sit in one static set shared by every instance, and the rating is
 * reloaded from the process instance's entity id in nearly every step. Task variables carry
 * comma-separated id lists between the form panels and these handlers.
 */
package com.dradenor.suite.xwe.rating;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContribution;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingWorkflowRole;
import com.dradenor.suite.modules.rating.notification.util.NotificationUtil;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceFactoryImpl;
import com.dradenor.suite.modules.rating.services.impl.job.configur.EVAHardFactGenerationParameter;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.task.ReleaseEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.impl.AbstractXWEWorkflowProcess;
import com.dradenor.suite.xwe.obj.XWETask;
import com.dradenor.suite.xwe.obj.XWETask.XWETaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Eva process
 *
 */
public class EVAWorkflowProcess extends AbstractXWEWorkflowProcess {

    /**
     * Role ids put into each task's role set; getActualParticipants maps them back through
     * getRoleByName, so each id used in a task definition must equal the toString of some
     * EvaRatingParticipantRole.
     */
    protected static final String INITIATOR_ROLE_NAME = RatingWorkflowRole.INITIATOR.getId();
    protected static final String EVALUATOR_ROLE_NAME = RatingWorkflowRole.EVALUATOR.getId();
    protected static final String ADMINISTRATOR_ROLE_NAME = RatingWorkflowRole.ADMINISTRATOR.getId();
    protected static final String RELEASER_ROLE_NAME = RatingWorkflowRole.RELEASER.getId();
    protected static final String COORDINATOR_ROLE_NAME = RatingWorkflowRole.COORDINATOR.getId();
    protected static final String APPROVER_ROLE_NAME = RatingWorkflowRole.APPROVER.getId();

    /**
     * Task identities that the callbacks compare with getTaskName(); checkReadyToRelease also
     * queries the literal "Release_3", so that literal and TASK_RELEASE must stay equal.
     */
    public static final String TASK_INITIATE = "Initiate_3";
    public static final String TASK_EVALUATE = "Respond_3";
    public static final String TASK_RELEASE = "Release_3";
    public static final String TASK_APPROVE = "Approve";

    /**
     * Spontaneous task identities; their handlers create a new instance of the same task after it
     * is finished or cancelled.
     */
    public static final String TASK_ABORT = "abortStep";
    public static final String TASK_EDITMD = "editMD";
    public static final String TASK_COORDINATE = "Coordinate";
    public static final String TASK_ADD_EVALUATOR = "addEvaluators";

    public static final String TASK_EXCLUDE_EVALUATOR = "excludeEvaluators";
    public static final String TASK_EXCHANGE_EVALUATOR = "exchangeEvaluators";
    public static final String TASK_REOPEN_EVALUATOR = "reopenEvaluators";
    public static final String TASK_EDIT_PARTICIPANTS = "editParticipants";
    public static final String TASK_EDIT_TIMELINE = "editTimeline";
    /**
     * Used both as task identity and as the suffix of its label key, so changing it changes both.
     */
    public static final String TASK_RECALCULATE_HARDFACTS = "recalculateFardfacts";

    /**
     * Not a path itself but the property name handed out by chartResourcePropertyName.
     */
    protected static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.eva.default";

    /**
     * Answers the contribution status questions (all finished, any human responder, hard-fact
     * answers) on which release, reopen and start decisions rest.
     */
    @Autowired
    @Qualifier("ratingContributionService")
    RatingContributionServiceImpl ratingContributionService;

    @Operator(Rating.class)
    Loader<Rating> ratingLoader;

    @Autowired
    @Qualifier("ratingService")
    private EvaluationService evaluationService;

    @Autowired
    @Qualifier("notificationUtil")
    protected NotificationUtil notificationUtil;

    @Autowired
    @Qualifier("seriesService")
    private SeriesService seriesService;

    @Autowired
    @Qualifier("releaseEvaluationTaskService")
    private ReleaseEvaluationTaskServiceImpl releaseEvaluationTaskService;

    @Autowired
    private InitiateAbstractRatingServiceFactoryImpl initiateAbstractRatingServiceFactory;

    @Autowired
    @Qualifier("evaDependentContributionService")
    private EVADependentContributionService evaDependentContributionService;

    @Autowired
    @Qualifier("evaApprovalService")
    private EvaApprovalService evaApprovalService;

    @Autowired
    @Qualifier("hardFactGenerationBackgroundSchedulerService")
    private HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService;

    /**
     * Shared by every instance and filled once by the static block; getAllWorkflowTasks returns
     * this set itself, not a copy.
     */
    static final Set<XWETask> processTasks = new HashSet<XWETask>();

    @Autowired
    protected AuthenticationRunner authenticationRunner;

    @Autowired
    @Qualifier("evaWorkflowObjectStateCalculator")
    private IWorkflowObjectStateCalculator evaWorkflowObjectStateCalculator;

    @Autowired
    private EvaParticipantsService evaParticipantsService;

    private Logger logger = Log.getLogger(getClass());

    static {

        // TaskInstance = Disjoin elements Initiate_3
        XWETask task = new XWETask(TASK_INITIATE, "taskName.EVA." + TASK_INITIATE);
        // Each definition pairs an identity with the label key "taskName.EVA." plus the identity,
        // an order, a type, a form panel bean and the roles allowed to work on it; the main steps
        // use orders 1 to 4.
        task.setOrder(1);
        task.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardNewRWFIniateRatingFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME)));
        //add entry for candidate roles
        task.setCandidateRoles(new HashSet<>(Arrays.asList(EvaRatingParticipantRole.INITIATOR)));
        processTasks.add(task);
        // TaskInstance = Disjoin elements Respond_3
        XWETask taskEvaluate = new XWETask(TASK_EVALUATE, "taskName.EVA." + TASK_EVALUATE);
        taskEvaluate.setOrder(2);
        taskEvaluate.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        taskEvaluate.setFormPanelBeanName("wizardNewRWFContributionEvaluateFormPanel");
        // Unlike initiate and release, evaluate sets no candidate roles; its instances get their
        // single participant from the contribution when created.
        taskEvaluate.setRoles(new HashSet<String>(Arrays.asList(EVALUATOR_ROLE_NAME)));
        processTasks.add(taskEvaluate);
        // TaskInstance = Disjoin elements Release_3
        XWETask taskRelease = new XWETask(TASK_RELEASE, "taskName.EVA." + TASK_RELEASE);
        taskRelease.setOrder(3);
        taskRelease.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        taskRelease.setFormPanelBeanName("wizardNewRWFRatingReleaseFormPanel");
        taskRelease.setRoles(new HashSet<String>(Arrays.asList(RELEASER_ROLE_NAME)));
        //add entry for candidate roles
        taskRelease.setCandidateRoles(new HashSet<>(Arrays.asList(EvaRatingParticipantRole.RELEASER)));
        processTasks.add(taskRelease);
        // approve task
        XWETask taskApprove = new XWETask(TASK_APPROVE, "taskName.EVA." + TASK_APPROVE);
        taskApprove.setOrder(4);
        // Approve is SIMPLE, so isAffectedByEditingParticipants leaves it out; only the DUEDATE
        // tasks get their participants merged after participants are edited.
        taskApprove.setTaskType(XWETaskType.SIMPLE);
        taskApprove.setFormPanelBeanName("approveEvaluationFormPanel");
        taskApprove.setRoles(new HashSet<String>(Arrays.asList(APPROVER_ROLE_NAME)));
        processTasks.add(taskApprove);

        // TaskInstance: Add Evaluator
        task = new XWETask(TASK_ADD_EVALUATOR, "taskName.EVA." + TASK_ADD_EVALUATOR);
        // Spontaneous tasks take orders 11 to 19; adding evaluators is open to the initiator role
        // only, while most others also allow the administrator.
        task.setOrder(11);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardAddEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME)));
        processTasks.add(task);

        // TaskInstance: Remove Evaluator
        task = new XWETask(TASK_EXCLUDE_EVALUATOR, "taskName.EVA." + TASK_EXCLUDE_EVALUATOR);
        task.setOrder(13);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardExcludeEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        // TaskInstance: Exchange Evaluators
        task = new XWETask(TASK_EXCHANGE_EVALUATOR, "taskName.EVA." + TASK_EXCHANGE_EVALUATOR);
        // Order is independent of declaration order: exchange is 12 though declared after exclude,
        // which is 13.
        task.setOrder(12);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardExchangeEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        // TaskInstance: Reopen Evaluator
        task = new XWETask(TASK_REOPEN_EVALUATOR, "taskName.EVA." + TASK_REOPEN_EVALUATOR);
        task.setOrder(14);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardReopenEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        // TaskInstance: Abort evaluation
        task = new XWETask(TASK_ABORT, "taskName.EVA." + TASK_ABORT);
        task.setOrder(19);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardAbortRatingFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        // EditMD
        task = new XWETask(TASK_EDITMD, "taskName.EVA." + TASK_EDITMD);
        task.setOrder(16);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditMDFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        // TaskInstance: Edit participants
        task = new XWETask(TASK_EDIT_PARTICIPANTS, "taskName.EVA." + TASK_EDIT_PARTICIPANTS);
        task.setOrder(15);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditParticipantsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        // TaskInstance: Edit timeline
        task = new XWETask(TASK_EDIT_TIMELINE, "taskName.EVA." + TASK_EDIT_TIMELINE);
        task.setOrder(17);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditTimelineFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);

        // TaskInstance: Recalculate hardfacts
        task = new XWETask(TASK_RECALCULATE_HARDFACTS, "taskName.EVA." + TASK_RECALCULATE_HARDFACTS);
        task.setOrder(18);
        task.setTaskType(XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardRecalculateHardfactsFormPanel");
        // Recalculating hard facts is the only spontaneous task that the releaser role may also
        // work on.
        task.setRoles(new HashSet<String>(Arrays.asList(RELEASER_ROLE_NAME, INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME)));
        processTasks.add(task);
    }

    /**
     * States counted as open when looking up evaluate tasks to cancel or reschedule; separate from
     * XWEQuerier.getRunningStates used by isRunningTask and deleteTasks.
     */
    private static final List<XWETaskInstanceState> OPEN_TASK_STATES =
            Arrays.asList(XWETaskInstanceState.INITIATED, XWETaskInstanceState.STARTED, XWETaskInstanceState.SCHEDULED, XWETaskInstanceState.SUSPENDED);

    /**
     * getRolesForTask and getTaskNamesAffectedByEditingParticipants iterate this same set.
     */
    public Collection<XWETask> getAllWorkflowTasks() {
        return processTasks;
    }

    @Override
    public void onCancelTask(final XWETaskInstance taskInstance) throws XWETaskActionException {

        // Each callback enters synchronized mode before the superclass handling and before any
        // notification call made by the dispatch below.
        notificationUtil.enterSynchronizedMode();

        super.onCancelTask(taskInstance);

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();

        // Cancelling a spontaneous task creates a fresh instance of it, so the action stays
        // available; cancelling approve instead unschedules that task's approve reminders, and
        // cancelling initiate, evaluate or release does nothing here beyond the superclass call.
        if (taskInstance.getTaskName().equals(TASK_ABORT)) {
            createAbortTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EDITMD)) {
            createEditMDTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_ADD_EVALUATOR)) {
            createAddEvaluatorsTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EXCLUDE_EVALUATOR)) {
            createExcludeEvaluatorsTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EXCHANGE_EVALUATOR)) {
            createExchangeEvaluatorsTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_REOPEN_EVALUATOR)) {
            createReopenEvaluatorsTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EDIT_PARTICIPANTS)) {
            createEditParticipantsTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EDIT_TIMELINE)) {
            createEditTimelineTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_RECALCULATE_HARDFACTS)) {
            createRecalculateHardfactsTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_APPROVE)) {
            notificationUtil.unScheduleComingUpNotificationsForApprove(getWorkflowObject(processInstance), taskInstance);
        }
    }

    @Override
    public void onFinishTask(final XWETaskInstance taskInstance) throws XWETaskActionException {

        notificationUtil.enterSynchronizedMode();

        super.onFinishTask(taskInstance);

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();

        // Finishing a spontaneous task runs its handler, which recreates the task; EditMD has no
        // further logic and is only recreated.
        if (taskInstance.getTaskName().equals(TASK_INITIATE)) {
            onFinishInitiate(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EVALUATE)) {
            onFinishEvaluate(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_RELEASE)) {
            onFinishRelease(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_APPROVE)) {
            onFinishApprove(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_ABORT)) {
            onFinishAbort(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EDITMD)) {
            createEditMDTask(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_ADD_EVALUATOR)) {
            onFinishAddEvaluatorsTask(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EXCLUDE_EVALUATOR)) {
            onFinishExcludeEvaluatorsTask(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EXCHANGE_EVALUATOR)) {
            onFinishExchangeEvaluatorsTask(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_REOPEN_EVALUATOR)) {
            onFinishReopenEvaluatorsTask(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EDIT_PARTICIPANTS)) {
            onFinishEditParticipants(processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_EDIT_TIMELINE)) {
            onFinishEditTimeline(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_RECALCULATE_HARDFACTS)) {
            onFinishRecalculateHardfacts(taskInstance, processInstance);
        }
    }

    @Override
    public void onCreateTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
        notificationUtil.enterSynchronizedMode();

        super.onCreateTask(taskInstance);

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();

        // Only evaluate, release and approve have creation hooks; the others need nothing beyond
        // the superclass call.
        if (taskInstance.getTaskName().equals(TASK_EVALUATE)) {
            onCreateEvaluate(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_RELEASE)) {
            onCreateRelease(taskInstance, processInstance);
        }
        else if (taskInstance.getTaskName().equals(TASK_APPROVE)) {
            onCreateApprove(taskInstance, processInstance);
        }
    }

    /**
     * Creates each spontaneous task that is not yet running, so that no spontaneous task runs twice.
     * 
     * @param processInstance
     *            The Workflow's process instance for which the new tasks are created
     */
    protected void createSpontaneousTasks(final XWEProcessInstance processInstance) {
        // Each spontaneous task is created only when no running instance exists, so calling this
        // twice does not duplicate them. After approval is declined the abort task is still
        // running and is skipped, while the ones deleted before approval are recreated. Reopen
        // evaluators is not created here, and recalculate hardfacts only when hard-fact answers
        // exist.
        if (!isRunningTask(processInstance, TASK_ADD_EVALUATOR)) {
            createAddEvaluatorsTask(processInstance);
        }

        if (!isRunningTask(processInstance, TASK_ABORT)) {
            createAbortTask(processInstance);
        }

        if (!isRunningTask(processInstance, TASK_EDITMD)) {
            createEditMDTask(processInstance);
        }

        if (!isRunningTask(processInstance, TASK_EDIT_PARTICIPANTS)) {
            createEditParticipantsTask(processInstance);
        }

        if (!isRunningTask(processInstance, TASK_EDIT_TIMELINE)) {
            createEditTimelineTask(processInstance);
        }

        if (!isRunningTask(processInstance, TASK_EXCLUDE_EVALUATOR)) {
            createExcludeEvaluatorsTask(processInstance);
        }

        if (!isRunningTask(processInstance, TASK_EXCHANGE_EVALUATOR)) {
            createExchangeEvaluatorsTask(processInstance);
        }

        Rating rating = getWorkflowObject(processInstance);
        if (isHardFactAnswersExists(rating) && !isRunningTask(processInstance, TASK_RECALCULATE_HARDFACTS)) {
            createRecalculateHardfactsTask(processInstance);
        }
    }

    protected void onFinishInitiate(final XWETaskInstance taskInstance, final XWEProcessInstance processInstance)
        throws XWETaskActionException {

        // Evaluate tasks are started for the contribution ids the initiate form stored under
        // "eContributionSet".
        startContributions(taskInstance, processInstance, "eContributionSet", TASK_EVALUATE);

        createSpontaneousTasks(processInstance);

        Rating rating = this.getWorkflowObject(processInstance);

        Date scheduledStartDate = getScheduledStartDate(rating);
        // A future planned start means startContributions scheduled the evaluate tasks at that
        // date instead of creating them, so the rating gets the scheduled status here.
        if (scheduledStartDate != null) {
            evaluationService.changeStatusOnSheduledEvaluation(rating);
        }

        boolean humanContributionExists = ratingContributionService.hasHumanResponderContribution(rating);

        // without human evaluators the evaluation step is finished right away
        if (!humanContributionExists) {
            // With no evaluate task there is no onCreateEvaluate to move the status and send start
            // invitations, so both happen here before the evaluation step is finished directly.
            evaluationService.changeStatusInProgressEvaluation(rating);

            notificationUtil.unScheduleComingUpNotificationsForStart(rating);
            notificationUtil.notificationInvitationForPrimaryRatings(rating, taskInstance);
            onFinishEvaluate(processInstance);
        }
    }

    /**
     * Splits on commas only; null or an empty string gives an empty list and empty tokens are
     * skipped, so "12,,40" yields [12, 40]. Tokens are not trimmed, so "12, 40" makes Long.valueOf
     * throw NumberFormatException on " 40". Also used for lists of rating ids.
     */
    private List<Long> parseContributionsString(String strContributionSet) {
        List<Long> contributionsIdList = new ArrayList<Long>();
        if (strContributionSet != null) {
            StringTokenizer tokenizer = new StringTokenizer(strContributionSet, ",");

            while (tokenizer.hasMoreTokens()) {
                contributionsIdList.add(Long.valueOf(tokenizer.nextToken()));
            }

            return contributionsIdList;
        }

        return contributionsIdList;
    }

    /**
     * This method prepares and creates tasks for contributions. Only for creating Evaluate and Coordinate tasks
     * 
     * @param taskInstance
     * @param processInstance
     * @param String
     *            contributions name of contributions
     * @param String
     *            task type of task
     * @return List<Account> accounts to which contributions belong
     */
    protected List<Account> startContributions(final XWETaskInstance taskInstance,
            final XWEProcessInstance processInstance,
            String contributions,
            String task) {
        Rating rating = this.getWorkflowObject(processInstance);

        // Non-null only for a planned start strictly in the future; then every new task is
        // scheduled at that date and its responder is left out of the returned accounts, so the
        // result lists only accounts whose task exists now.
        Date scheduledStartDate = getScheduledStartDate(rating);
        boolean shouldSchedule = scheduledStartDate != null;

        String strContributionSet = getTaskVariableValue(taskInstance, contributions);
        List<Long> contributionsIdList = parseContributionsString(strContributionSet);

        // loads all human responder contributions of the rating
        Collection<RatingHumanResponderContribution> ratingContributions = ratingContributionService
            .getHumanResponderContributionsWithoutInitialization(rating);

        List<Account> accounts = new ArrayList<Account>();

        List<XWETaskInstance> taskList = new ArrayList<XWETaskInstance>();
        for (RatingHumanResponderContribution ratingContribution : ratingContributions) {
            // Only human responder contributions whose id is listed get a task; listed ids that
            // match no such contribution are ignored.
            if (contributionsIdList.contains(ratingContribution.getId())) {

                // Skips a contribution that already has a task of this name linked in the process,
                // so repeating an add with the same id does not create a second evaluate task.
                if (isCreatedNewTask(taskInstance, task, ratingContribution)) {
                    XWETaskInstance nextTaskInstance =
                            new XWETaskInstance(getTaskDescription(task), processInstance);

                    // The primary ratings list of the finishing task is copied to each new task
                    // when present.
                    String prim = getTaskVariableValue(taskInstance, "primaryRatings");
                    if (prim != null) {
                        nextTaskInstance.addTaskVariable(new XWETaskVariable("primaryRatings", prim));
                    }

                    // Coordinate tasks carry the contribution id as a task variable, while other
                    // tasks link the contribution as their object, which later lookups by
                    // contribution pair depend on.
                    if (task.equals(TASK_COORDINATE)) {
                        nextTaskInstance.addTaskVariable(
                            new XWETaskVariable("coordinatorContribution", ratingContribution.getId().toString()));
                    }
                    else {
                        nextTaskInstance.setLinkedObjectId(ratingContribution.getId());
                        nextTaskInstance.setLinkedObjectClassName(ratingContribution.getClass().getName());
                    }
                    Set<Account> participants = new HashSet<Account>();
                    participants.add(ratingContribution.getRespondedBy());

                    // Scheduled tasks are handed to the persister one by one, while immediate ones
                    // are collected and created together in one createMultiTask call after the
                    // loop.
                    if (shouldSchedule) {
                        xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, participants);
                    }
                    else {
                        nextTaskInstance.setParticipants(participants);
                        taskList.add(nextTaskInstance);
                        accounts.add(ratingContribution.getRespondedBy());
                    }
                }
            }
        }
        // No call is made when every listed contribution was scheduled, skipped or absent.
        if (!taskList.isEmpty()) {
            xwePersister.createMultiTask(taskList);
        }
        return accounts;
    }

    protected boolean isCreatedNewTask(final XWETaskInstance taskInstance,
            String task,
            IAbstractResponderContribution ratingContribution) {
        // True when the querier finds no task of that name for the contribution's id and class in
        // this process.
        return !xweQuerier.isTaskInstanceExists(ratingContribution.toIdClassPair(),
            task,
            taskInstance.getProcessInstance());
    }

    /**
     * Method checks if scheduled date > current date
     * 
     * @return true if sheduledDate in future
     */
    protected boolean isScheduledDateInFuture(Date scheduledDate) {
        // Strictly later than now; a date equal to the current millisecond counts as not in the
        // future.
        if (new Date().compareTo(scheduledDate) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value of the task variable with the given key, or null if the task has no such variable.
     */
    protected String getTaskVariableValue(final XWETaskInstance taskInstance, final String variableName) {
        // The first variable with a matching key wins and its value is cast to String, so a
        // non-String value throws ClassCastException; keys are compared case-sensitively.
        for (final XWETaskVariable xweTaskVariable : taskInstance.getTaskVariables()) {
            if (variableName.equals(xweTaskVariable.getVariableKey())) {
                return (String) xweTaskVariable.getVariableValue();
            }
        }
        return null;
    }

    protected void onFinishEvaluate(final XWEProcessInstance processInstance) throws XWETaskActionException {
        Rating rating = this.getWorkflowObject(processInstance);

        // The sheet-finished notice is sent only when the rating has evaluator accounts, so a
        // rating finished straight from initiate without evaluators sends none.
        if (!evaParticipantsService.findEvaluatorAccounts(rating).isEmpty()) {
            notificationUtil.notificationEvaluationSheetFinished(rating, CurrentUser.get());
        }

        // Runs after each finished evaluate task, also while others remain open; createReleaseTask
        // itself decides through checkReadyToRelease whether the release step is reached.
        createReleaseTask(processInstance, rating);

        // One reopen task is created at most, since any finished evaluation can now be reopened.
        if (!isRunningTask(processInstance, TASK_REOPEN_EVALUATOR)) {
            createReopenEvaluatorsTask(processInstance);
        }

        if (isHardFactAnswersExists(rating) && !isRunningTask(processInstance, TASK_RECALCULATE_HARDFACTS)) {
            createRecalculateHardfactsTask(processInstance);
        }

        // Runs last because it needs the release task that createReleaseTask may have just
        // created.
        autoRelease(rating, processInstance);
    }

    /**
     * The scorecard is initialized first because both checks read the rating's answers.
     */
    public boolean isRatingReleasable(final Rating rating) {
        ((RatingLoaderImpl) ratingLoader).initializeScorecard(rating);

        // Passes when every contribution is FINISHED, or for ONEANSWER polling as soon as
        // isEnoughAnswers holds; with three evaluators and ONEANSWER, one finished sheet can be
        // enough while two stay open.
        if (!(isAllContributionsHaveStatus(rating, ContributionStatus.FINISHED)
        //if ONEANSWER completed, do not need to check all contributions
        || (rating.getEvaluationTemplate().getType().getPollingMethod() == PollingMethod.ONEANSWER
                && evaluationService.isEnoughAnswers(rating)))) {
            return false;
        }
        // Even with enough answers, the hard-fact answers check can still block release.
        if (!evaluationService.checkHardFactsAnswers(rating)) {
            return false;
        }
        return true;
    }

    private boolean isAllContributionsHaveStatus(final Rating rating, final ContributionStatus contributionStatus) {
        return ratingContributionService.allContributionsHaveStatus(rating, contributionStatus);
    }

    private boolean isAllRatingContributionsFinished(final Rating rating) {
        return ratingContributionService.allEvaluatorContributionsAreFinished(rating);
    }

    /**
     * The result decides whether the reopen task is kept or recreated after excluding, reopening
     * or recalculating.
     */
    private boolean isReadyForReopenTask(final Rating rating) {
        return ratingContributionService.hasFinishedEvaluatorContribution(rating);
    }

    private void onCreateEvaluate(final XWETaskInstance taskInstance, final XWEProcessInstance processInstance) {
        final Rating rating = this.getWorkflowObject(processInstance);

        // Evaluate tasks in this class get exactly one participant, so the first one is the
        // evaluator.
        final Account evaluator = taskInstance.getParticipants().iterator().next();
        if (validateAccount(evaluator)) {
            // The start block runs only while the status is SCHEDULED, CREATED or IN_COORDINATION;
            // evaluate tasks created after the status moved on get only reminders and prefill.
            boolean ratingCanChangeStatusOnStarted = ratingCanChangeStatusOnStarted(rating);
            if (ratingCanChangeStatusOnStarted) {
                // A single invalid not-finished evaluator stops the start for the whole rating,
                // not just for this task.
                if (!isEvaluatorsAccountsValid(rating)) {
                    processInvalidAccount(taskInstance, rating);
                    return;
                }

                // Only a task created from a schedule on a still SCHEDULED rating reruns the
                // automatic evaluation; a true result means initiation was reset and nothing else
                // may run.
                if (taskInstance.getPlannedStart() != null && rating.getStatus().equals(InquiryStatus.SCHEDULED)
                        && processAfterScheduledEvaluation(taskInstance, rating)) {
                    return;
                }

                // If no contribution has been touched yet the rating gets the start status,
                // otherwise in progress, since some sheets may already hold answers.
                if (isAllContributionsHaveStatus(rating, ContributionStatus.CREATED)) {
                    evaluationService.changeStatusOnStartEvaluation(rating);
                }
                else {
                    evaluationService.changeStatusInProgressEvaluation(rating);
                }

                notificationUtil.unScheduleComingUpNotificationsForStart(rating);

                notificationUtil.notificationInvitationForEvaluators(rating);
                notificationUtil.notificationInvitationForPrimaryRatings(rating, taskInstance);

                notificationUtil.notificationScheduledStart(rating, taskInstance);
            }

            notificationUtil.scheduleComingUpNotificationsForEvaluate(rating, processInstance);
            // Prefill uses the same single participant chosen as evaluator above.
            seriesService.prefillRating(rating, taskInstance.getParticipants().iterator().next());
        }
        else {
            processInvalidAccount(taskInstance, rating);
        }
    }

    private boolean processAfterScheduledEvaluation(XWETaskInstance taskInstance, Rating rating) {
        try {
            // The questionnaire slice is chosen by the rating's created date before the automatic
            // evaluations are redone at the scheduled start.
            rating.getEvaluationTemplate().getQuestionnairePointer().selectSliceOnDate(rating.getCreatedDate());
            InitiateAbstractRatingService<Rating> initiateAbstractRatingService = getInitiateAbstractRatingServiceImpl();
            initiateAbstractRatingService.processReassignInputEvaluationsAutomaticMode(rating);
            initiateAbstractRatingService.processAutomaticEvaluationForHardFactContributions(rating, null);
            initiateAbstractRatingService.refresh();
        }
        catch (Exception e) {
            logger.warn("Error occurs during evaluation", e);
            resetInitiationTask(rating, taskInstance,
                new TranslatableLabel("eva.workflow.input.evaluations.invalid").getTranslation());
            return true;
        }
        return false;
    }

    protected void processInvalidAccount(final XWETaskInstance taskInstance, Rating rating) {
        // A task with a planned start was created by a schedule, so it is deleted and the
        // initiation reset instead of throwing; an interactive start throws BusinessException so
        // the caller's operation fails with the translated message.
        if (taskInstance.getPlannedStart() != null) {
            deleteScheduledTask(taskInstance);
            // The reset happens only while the rating is still SCHEDULED, so a second invalid
            // scheduled task does not reset again.
            if (isTaskScheduled(rating)) {
                resetInitiationTask(rating, taskInstance,
                    new TranslatableLabel("eva.workflow.account.invalid").getTranslation());
            }
        }
        else {
            throw new BusinessException(new TranslatableLabel("eva.workflow.account.invalid"));
        }
    }

    protected void resetInitiationTask(Rating rating, XWETaskInstance taskInstance, String errorMessage) {
        // Clearing the planned start sends the next start down the immediate path in
        // getScheduledStartDate.
        rating.setPlannedStart(null);
        getEvaluationService().changeStatusOnCreated(rating);
        notificationUtil.notificationStartingError(rating, errorMessage);
        // deleteManageTask removes every INITIATED task of the process, so it must run before
        // resetInitTask creates the new initiate task; in the reverse order a new task in that
        // state would be removed too.
        deleteManageTask(taskInstance.getProcessInstance());
        resetInitTask(taskInstance);
    }

    private void onCreateRelease(final XWETaskInstance taskInstance, final XWEProcessInstance processInstance) {
        Rating rating = this.getWorkflowObject(processInstance);
        // Release reminders start when the task exists and are unscheduled in onFinishRelease.
        notificationUtil.scheduleComingUpNotificationsForRelease(rating, processInstance);
    }

    private void onFinishRelease(final XWETaskInstance taskInstance, final XWEProcessInstance processInstance)
        throws XWETaskActionException {
        Rating rating = this.getWorkflowObject(processInstance);

        // Release reminders are unscheduled at the end unless a reopen left the rating releasable
        // and a release task was created again.
        boolean unScheduleComingUpNotifications = true;

        final String strReopenContributionSet = this.getTaskVariableValue(taskInstance, "eContributionReopen");

        // A blank "eContributionReopen" means the releaser released; otherwise the releaser sent
        // the listed sheets back to their evaluators.
        if (StringUtil.isNullOrBlank(strReopenContributionSet)) {
            //finish open evaluate tasks
            cancelWorkflowTasks(processInstance, TASK_EVALUATE);

            notificationUtil.unScheduleComingUpNotificationsForEvaluate(rating);

            // With approval steps, every running task of the process is deleted, only the abort
            // task is recreated and approve tasks are built with the releaser as the finishing
            // account; without them the rating is released at once.
            if (evaApprovalService.hasApproveSteps(rating)) {
                deleteTasks(processInstance);
                createAbortTask(processInstance);
                createApproveTask(processInstance, rating, taskInstance.getEndedBy());
            }
            else {
                releaseRating(processInstance, rating);
            }
        }
        else {
            // New evaluate tasks are created at once for the reopened contributions, and their
            // evaluators get the joined reasons.
            List<Account> accounts = reopenContributions(processInstance, strReopenContributionSet);
            String reopenData = this.getReopenContributionsReasons(taskInstance);
            notificationUtil.notificationEvaluationSheetReopened(rating, accounts, reopenData, false);

            // Usually false after a reopen, which also resets the status; it stays true when, for
            // example, ONEANSWER still has enough answers.
            if (checkReadyToRelease(processInstance, rating)) {
                createReleaseTask(processInstance, rating);
                unScheduleComingUpNotifications = false;
            }

            // The reopen task goes away once no finished evaluation is left to reopen.
            if (!isReadyForReopenTask(getWorkflowObject(processInstance))) {
                deleteTasks(processInstance, TASK_REOPEN_EVALUATOR);
            }

            if (isHardFactAnswersExists(rating) && !isRunningTask(processInstance, TASK_RECALCULATE_HARDFACTS)) {
                createRecalculateHardfactsTask(processInstance);
            }
        }
        if (unScheduleComingUpNotifications) {
            notificationUtil.unScheduleComingUpNotificationsForRelease(rating);
        }
    }

    private void cancelWorkflowTasks(XWEProcessInstance processInstance, String taskName)
        throws XWETaskActionException {
        Collection<XWETaskInstance> xweTaskInstances = xweQuerier.findTaskInstances(processInstance, taskName);
        for (XWETaskInstance task : xweTaskInstances) {
            // Tasks already aborted, cancelled or finished are left alone.
            if (!(task.getTaskState() == XWETaskInstanceState.ABORTED
                    || task.getTaskState() == XWETaskInstanceState.CANCELED
                    || task.getTaskState() == XWETaskInstanceState.FINISHED)) {
                // Tasks in INITIATED, SUSPENDED or SCHEDULED state are started before being
                // cancelled, while STARTED tasks are cancelled directly.
                if (task.getTaskState() == XWETaskInstanceState.INITIATED
                        || task.getTaskState() == XWETaskInstanceState.SUSPENDED
                        || task.getTaskState() == XWETaskInstanceState.SCHEDULED) {
                    xwePersister.startTask(task);
                }
                xwePersister.cancelTask(task);
            }
        }
    }

    @Override
    protected Rating getWorkflowObject(final XWEProcessInstance processInstance) {
        // A new DAO loads the rating from the process instance's entity id on every call, so each
        // caller sees the stored state and nothing is cached here.
        DAO<Rating> dao = DAOImpl.createDAO(Rating.class);
        return dao.load(processInstance.getEntityId());
    }

    public void onStartProcessInternal(final XWEProcessInstance processInstance) throws XWEStartProcessException {

        notificationUtil.enterSynchronizedMode();

        try {
            // The initiate task is created without participants, and the abort task is offered
            // from the start.
            final XWETaskInstance taskInstance =
                    new XWETaskInstance(getTaskDescription(TASK_INITIATE), processInstance);

            xwePersister.createTask(taskInstance, null);

            createAbortTask(processInstance);

            evaluationService.changeStatus(getWorkflowObject(processInstance), InquiryStatus.CREATED);
        }
        catch (final XWETaskActionException tae) {
            // Task creation failures are wrapped so the engine sees a start-process failure.
            throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
        }
    }

    public String getWorkflowName() {
        // Fixed process name returned to the engine.
        return "EVADefaultProcess";
    }

    private void onFinishAbort(final XWETaskInstance taskInstance, final XWEProcessInstance processInstance)
        throws XWETaskActionException {

        // "ratingSet" holds a comma-separated list of rating ids to check for release after the
        // abort.
        String secondaryRatingIds = getTaskVariableValue(taskInstance, "ratingSet");
        Rating rating = this.getWorkflowObject(taskInstance.getProcessInstance());

        String statusRating = this.getTaskVariableValue(taskInstance, "eRatingStatus");
        // The "eRatingStatus" variable decides the notice: CREATED, SCHEDULED or IN_COORDINATION
        // send the releaser variant, any other or missing value sends the general abort notice.
        if (statusRating != null && (statusRating.equals(InquiryStatus.CREATED.name()) ||
                statusRating.equals(InquiryStatus.SCHEDULED.name()) ||
                statusRating.equals(InquiryStatus.IN_COORDINATION.name()))) {
            notificationUtil.notificationEvaluationAbortedForReleaser(rating,
                getTaskVariableValue(taskInstance, "abortReason"),
                taskInstance.getTaskComment());
        }
        else {
            notificationUtil.notificationAbortEvaluation(rating,
                getTaskVariableValue(taskInstance, "abortReason"),
                taskInstance.getTaskComment());
        }

        unRegisterScheduledEventsforAbort(rating);

        // Ratings listed in "ratingSet" may become releasable once this one is aborted.
        if (!StringUtil.isNullOrBlank(secondaryRatingIds)) {
            checkReleaseSecondaryRatings(secondaryRatingIds);
        }

        // check delete process
        for (final XWETaskVariable var : taskInstance.getTaskVariables()) {
            if (var.getVariableKey().equals("isAbortEnable")) {
                xwePersister.endProcess(taskInstance.getProcessInstance());
                return;
            }
        }
        createAbortTask(processInstance);
    }

    protected void createEditMDTask(XWEProcessInstance processInstance) throws XWETaskActionException {
        // Spontaneous tasks are created with null participants, so access comes from their role
        // sets.
        XWETaskInstance editTaskInstance = new XWETaskInstance(getTaskDescription(TASK_EDITMD), processInstance);
        xwePersister.createTask(editTaskInstance, null);
    }

    protected void createAbortTask(final XWEProcessInstance processInstance) throws XWETaskActionException {
        XWETaskInstance abortTaskInstance = new XWETaskInstance(getTaskDescription(TASK_ABORT), processInstance);
        xwePersister.createTask(abortTaskInstance, null);
    }

    protected void onFinishAddEvaluatorsTask(final XWETaskInstance taskInstance,
            final XWEProcessInstance processInstance)
        throws XWETaskActionException {

        // The returned accounts exclude evaluators whose task was scheduled for a future start.
        List<Account> accounts = startContributions(taskInstance, processInstance, "eContributionSet", TASK_EVALUATE);

        Rating rating = this.getWorkflowObject(processInstance);
        // Before the rating has started, invitations come later from onCreateEvaluate; after the
        // start the new evaluators are invited here and release readiness is checked again, since
        // a new open contribution can withdraw the release task.
        if (RatingServiceUtil.isRatingAlreadyStarted(rating.getStatus())) {
            notificationUtil.notificationInvitationForEvaluators(rating, accounts);

            checkReadyToRelease(processInstance, rating);
        }
        createAddEvaluatorsTask(processInstance);
    }

    protected boolean checkReadyToRelease(final XWEProcessInstance processInstance, Rating rating) {
        // A null rating is reloaded from the process, as onFinishReopenEvaluatorsTask passes null.
        if (rating == null) {
            rating = this.getWorkflowObject(processInstance);
        }

        // A scheduled rating is never ready and keeps its status and tasks.
        if (rating.getStatus().equals(InquiryStatus.SCHEDULED)) {
            return false;
        }

        boolean isRatingReleasable = this.isRatingReleasable(rating);
        // Besides returning the answer, a not-releasable rating gets its status reset to start or
        // in progress and loses any running release task with its reminders.
        if (!isRatingReleasable) {
            if (isAllContributionsHaveStatus(rating, ContributionStatus.CREATED)) {
                evaluationService.changeStatusOnStartEvaluation(rating);
            }
            else {
                evaluationService.changeStatusInProgressEvaluation(rating);
            }
            //remove release task
            if (!xweQuerier.findTaskInstances(processInstance, "Release_3").isEmpty()) {
                deleteTasks(processInstance, TASK_RELEASE);

                DAOImpl.createDAO(Rating.class).flush();

                notificationUtil.unScheduleComingUpNotificationsForRelease(rating);
            }
        }
        return isRatingReleasable;
    }

    protected void createAddEvaluatorsTask(final XWEProcessInstance processInstance) throws XWETaskActionException {
        XWETaskInstance instance = new XWETaskInstance(getTaskDescription(TASK_ADD_EVALUATOR), processInstance);
        xwePersister.createTask(instance, null);
    }

    /**
     * Method which is called when finishing exclude task
     * 
     * @param taskInstance
     * @param processInstance
     * @throws XWETaskActionException
     */
    private void onFinishExcludeEvaluatorsTask(final XWETaskInstance taskInstance,
            final XWEProcessInstance processInstance)
        throws XWETaskActionException {
        // Excluded contributions' open evaluate tasks are cancelled first, so the release check
        // below can see whether the remaining sheets are all finished; with three evaluators, two
        // finished and one excluded, the release task can appear and auto release can follow.
        Rating rating = this.getWorkflowObject(processInstance);

        cancelOpenEvaluateTask(processInstance, taskInstance);
        // create new exclude task
        createExcludeEvaluatorsTask(processInstance);

        // remove editReopenTask if no contributions finished
        if (!isReadyForReopenTask(rating)) {
            deleteTasks(processInstance, TASK_REOPEN_EVALUATOR);
        }

        // create release task if not exist and all other contributions are finished or excluded
        createReleaseTask(processInstance, rating);
        autoRelease(rating, processInstance);
    }

    protected void createExcludeEvaluatorsTask(final XWEProcessInstance processInstance)
        throws XWETaskActionException {
        XWETaskInstance instance = new XWETaskInstance(getTaskDescription(TASK_EXCLUDE_EVALUATOR), processInstance);
        xwePersister.createTask(instance, null);
    }

    protected void onFinishExchangeEvaluatorsTask(final XWETaskInstance taskInstance,
            final XWEProcessInstance processInstance)
        throws XWETaskActionException {

        // The reason goes into both the responsible and the excluded evaluator notices.
        String reason = this.getTaskVariableValue(taskInstance, "excludeReason");

        Rating rating = this.getWorkflowObject(processInstance);
        // When "eBulkExchangeDonnotCreateEvaluation" is present, no new evaluate tasks are created
        // and no one is invited.
        if (getTaskVariableValue(taskInstance, "eBulkExchangeDonnotCreateEvaluation") == null) {
            List<Account> includedEvaluators = createEvaluationTask(taskInstance, processInstance);
            notificationUtil.notificationInvitationForEvaluators(rating, includedEvaluators);
        }

        // The exchanged-out evaluators are read from "eContributionSet", the new ones from
        // "eContributionExchange".
        List<Account> excludedEvaluators = cancelOpenEvaluateTask(processInstance, taskInstance);
        //notification for responsible
        notificationExcludeForResponsible(taskInstance, reason, rating);
        // Only the first excluded evaluator is notified, and only once the rating is no longer
        // SCHEDULED; this needs "eContributionSet" to name at least one excluded human
        // contribution, otherwise get(0) throws IndexOutOfBoundsException.
        if (!rating.getStatus().equals(InquiryStatus.SCHEDULED)) {
            notificationUtil.notificationEvaluatorExcludeForEvaluator(rating,
                excludedEvaluators.get(0),
                reason,
                taskInstance.getTaskComment());
        }
        createExchangeEvaluatorsTask(processInstance);
        createReleaseTask(processInstance, rating);
    }

    protected void notificationExcludeForResponsible(final XWETaskInstance taskInstance,
            String reason,
            Rating rating) {
        // Protected so a subclass can change who receives the responsible notice.
        notificationUtil.notificationEvaluatorExcludeForResponsible(rating, reason, taskInstance.getTaskComment());
    }

    protected List<Account> createEvaluationTask(final XWETaskInstance taskInstance,
            final XWEProcessInstance processInstance) {

        Rating rating = this.getWorkflowObject(processInstance);

        // A future planned start schedules the new tasks instead of creating them, and their
        // accounts are left out of the result.
        Date scheduledStartDate = getScheduledStartDate(rating);
        boolean shouldSchedule = scheduledStartDate != null;

        String exchangeContribution = getTaskVariableValue(taskInstance, "eContributionExchange");
        List<Long> exchangeContributionIdList = parseContributionsString(exchangeContribution);

        List<Account> accounts = new ArrayList<Account>();
        Collection<IAbstractResponderContribution> ratingContributions =
                ratingContributionService.getResponderContributionsForInquiry(rating);
        for (IAbstractResponderContribution ratingContribution : ratingContributions) {

            // Only RatingContribution instances listed in "eContributionExchange" get a task;
            // unlike startContributions, no check is made for an existing task.
            if (ratingContribution instanceof RatingContribution
                    && exchangeContributionIdList.contains(ratingContribution.getId())) {
                // With "eBulkCurrentContributionExchange" present, the contributor's existing
                // evaluate task is deleted before the new one is made: on a scheduled rating every
                // open evaluate task listing that account, otherwise the one task found for the
                // rating and responder.
                if (getTaskVariableValue(taskInstance, "eBulkCurrentContributionExchange") != null) {
                    IdClassPair idClassPair = new IdClassPair(rating.getId(), rating.getClass());
                    if (rating.getStatus().equals(InquiryStatus.SCHEDULED)) {
                        List<XWETaskInstance> evaluateTasks = new ArrayList<XWETaskInstance>();
                        findScheduledTaskByAccount(processInstance, (RatingContribution) ratingContribution,
                            evaluateTasks);
                        for (XWETaskInstance scheduledTask : evaluateTasks) {
                            xwePersister.deleteTask(scheduledTask);
                        }
                    }
                    else {
                        XWETaskInstance currentTaskInstance = xweQuerier
                            .findTaskInstance(idClassPair, TASK_EVALUATE, ((RatingContribution) ratingContribution)
                                .getRespondedBy());
                        if (currentTaskInstance != null) {
                            xwePersister.deleteTask(currentTaskInstance);
                        }
                    }
                }
                XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_EVALUATE), processInstance);

                nextTaskInstance.setLinkedObjectId(ratingContribution.getId());
                nextTaskInstance.setLinkedObjectClassName(ratingContribution.getClass().getName());

                Set<Account> participants = new HashSet<Account>();
                participants.add(((RatingContribution) ratingContribution).getRespondedBy());

                if (shouldSchedule) {
                    xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, participants);
                }
                else {
                    // Each task is created on its own here, unlike the batched createMultiTask in
                    // startContributions.
                    xwePersister.createTask(nextTaskInstance, participants);
                    accounts.add(((RatingContribution) ratingContribution).getRespondedBy());
                }
            }
        }
        return accounts;
    }

    protected void createExchangeEvaluatorsTask(final XWEProcessInstance processInstance)
        throws XWETaskActionException {
        XWETaskInstance instance = new XWETaskInstance(getTaskDescription(TASK_EXCHANGE_EVALUATOR), processInstance);
        xwePersister.createTask(instance, null);
    }

    private void onFinishReopenEvaluatorsTask(final XWETaskInstance taskInstance,
            final XWEProcessInstance processInstance)
        throws XWETaskActionException {
        final String strReopenContributionSet = this.getTaskVariableValue(taskInstance, "eContributionReopen");
        // A null or blank list reopens nothing and returns no accounts.
        List<Account> reopenEvaluators = reopenContributions(processInstance, strReopenContributionSet);
        String reopenData = this.getReopenContributionsReasons(taskInstance);
        // The true flag separates this spontaneous reopen from the reopen made through the release
        // form, which passes false.
        notificationUtil.notificationEvaluationSheetReopened(getWorkflowObject(processInstance),
            reopenEvaluators,
            reopenData,
            true);

        // The reopen task is offered again only while some finished evaluation is left to reopen.
        if (isReadyForReopenTask(getWorkflowObject(processInstance))) {
            createReopenEvaluatorsTask(processInstance);
        }

        // Passing null makes checkReadyToRelease reload the rating, which picks up the
        // contributions reopened above.
        checkReadyToRelease(processInstance, null);
    }

    private List<Account> reopenContributions(XWEProcessInstance processInstance, String strContributionSet) {
        // Reopened contributions always get an immediate evaluate task, never a scheduled one,
        // even with a planned start.
        List<Long> contributionsIdList = parseContributionsString(strContributionSet);
        List<Account> accounts = new ArrayList<Account>();
        final Rating rating = this.getWorkflowObject(processInstance);

        Collection<IAbstractResponderContribution> ratingContributions =
                ratingContributionService.getResponderContributionsForInquiry(rating);
        for (IAbstractResponderContribution ratingContribution : ratingContributions) {

            // Non-RatingContribution responders are skipped even when listed.
            if (ratingContribution instanceof RatingContribution
                    && contributionsIdList.contains(ratingContribution.getId())) {

                XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_EVALUATE), processInstance);
                nextTaskInstance.setLinkedObjectId(ratingContribution.getId());
                nextTaskInstance.setLinkedObjectClassName(ratingContribution.getClass().getName());

                Set<Account> participants = new HashSet<Account>();
                participants.add(((RatingContribution) ratingContribution).getRespondedBy());
                xwePersister.createTask(nextTaskInstance, participants);
                accounts.add(((RatingContribution) ratingContribution).getRespondedBy());
            }
        }
        return accounts;
    }

    /**
     * Reasons are read per id from "eContributionReopenReason" plus the id and joined with "; ";
     * for ids "5,9" with a reason only for 5 the result is that reason alone, with none at all it
     * is an empty string.
     */
    private String getReopenContributionsReasons(final XWETaskInstance taskInstance) {
        final String strReopenContributionSet = this.getTaskVariableValue(taskInstance, "eContributionReopen");
        StringBuilder sb = new StringBuilder();
        List<Long> contributionsIdList = parseContributionsString(strReopenContributionSet);

        for (Long contributionId : contributionsIdList) {
            final String strReopenContributionReason =
                    this.getTaskVariableValue(taskInstance, "eContributionReopenReason" + contributionId);
            if (strReopenContributionReason != null && !(strReopenContributionReason.isEmpty())) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(strReopenContributionReason);
            }
        }
        return sb.toString();
    }

    private void checkReleaseSecondaryRatings(String secondaryRatingIds) {
        // Each id is a rating whose release may have waited on the current one.
        List<Long> ratingIdList = parseContributionsString(secondaryRatingIds);
        for (Long id : ratingIdList) {
            Rating rating = ratingLoader.load(id);
            XWEProcessInstance processInstance = xweQuerier.findProcessInstance(rating.toIdClassPair());
            // A release task is created only when none is found for that rating and it is
            // releasable, and then auto release may finish it right away.
            if (xweQuerier.findTaskInstances(processInstance, TASK_RELEASE).isEmpty() && isRatingReleasable(rating)) {
                {
                    createReleaseTask(processInstance, rating);
                    autoRelease(rating, processInstance);
                }
            }
        }

    }

    private void createReopenEvaluatorsTask(final XWEProcessInstance processInstance) throws XWETaskActionException {
        XWETaskInstance instance = new XWETaskInstance(getTaskDescription(TASK_REOPEN_EVALUATOR), processInstance);
        xwePersister.createTask(instance, null);
    }

    private void onFinishEditParticipants(final XWEProcessInstance processInstance)
        throws XWETaskActionException {

        // The edit participants task is recreated first, then running DUEDATE tasks get the new
        // role holders.
        createEditParticipantsTask(processInstance);

        for (String taskName : getTaskNamesAffectedByEditingParticipants()) {
            // Only tasks with a running instance are merged; tasks not yet created get their
            // participants when created.
            if (isActiveTask(processInstance, taskName)) {
                mergeParticipantsForActiveTask(processInstance, taskName);
            }
        }
    }

    /**
     * Sets the current participants of the task's roles on the open task of the given name.
     * 
     * @param processInstance
     * @param taskName
     */
    private void mergeParticipantsForActiveTask(final XWEProcessInstance processInstance, String taskName) {

        // Roles come from the static task definition, participants from the rating's current role
        // holders.
        Set<String> rolesForTask = getRolesForTask(taskName);

        Set<AbstractAccountEntity> actualParticipants = getActualParticipants(processInstance, rolesForTask);

        mergeTaskParticipants(processInstance, taskName, actualParticipants);
    }

    private void mergeTaskParticipants(final XWEProcessInstance processInstance,
            String taskName,
            Set<AbstractAccountEntity> actualParticipants) {

        // A null account makes the lookup by task name alone, so one instance of that task for the
        // rating is taken.
        XWETaskInstance instance = xweQuerier
            .findTaskInstance(getWorkflowObject(processInstance).toIdClassPair(), taskName, null);

        // Accounts and groups are merged into one set so that a change of either triggers a
        // reassignment.
        Set<AbstractAccountEntity> oldParticipants = new HashSet<AbstractAccountEntity>();
        oldParticipants.addAll(instance.getParticipants());
        oldParticipants.addAll(instance.getParticipantGroups());

        if (areParticipantsChanged(actualParticipants, oldParticipants)) {
            xwePersister
                .reassignTaskParticipants(instance, getAccountParticipats(actualParticipants),
                    getGroupParticipats(actualParticipants));
        }
    }

    /**
     * @param actual
     * @param taskParticipants
     * @return true if both sets do not hold the same participants
     */
    private boolean areParticipantsChanged(Set<AbstractAccountEntity> actual, Set<AbstractAccountEntity> taskParticipants) {
        // Size and containment together give set equality: {A,B} against {A,C} has equal size but
        // fails containsAll, so it counts as changed.
        if (actual.size() != taskParticipants.size() || !actual.containsAll(taskParticipants)) {
            return true;
        }
        return false;
    }

    private Set<Account> getAccountParticipats(Set<AbstractAccountEntity> participants) {
        Set<Account> accounts = new HashSet<Account>();
        // Entities that are neither Account nor AccountGroup fall out of both split sets.
        for (AbstractAccountEntity participant : participants) {
            if (participant instanceof Account) {
                accounts.add((Account) participant);
            }
        }
        return accounts;
    }

    private Set<AccountGroup> getGroupParticipats(Set<AbstractAccountEntity> participants) {
        Set<AccountGroup> groups = new HashSet<AccountGroup>();
        for (AbstractAccountEntity participant : participants) {
            if (participant instanceof AccountGroup) {
                groups.add((AccountGroup) participant);
            }
        }
        return groups;
    }

    private Set<AbstractAccountEntity> getActualParticipants(final XWEProcessInstance processInstance,
            Set<String> rolesForTask) {
        Rating rating = this.getWorkflowObject(processInstance);

        Set<ParticipantDTO> participants = new HashSet<ParticipantDTO>();
        Set<AbstractAccountEntity> actualUsers = new HashSet<AbstractAccountEntity>();
        // Holders of several roles appear once, since both collections are sets.
        for (String role : rolesForTask) {
            participants.addAll(evaParticipantsService.findParticipantsByRole(rating, getRoleByName(role)));
        }
        for (ParticipantDTO participant : participants) {
            actualUsers.add(participant.getEntity());
        }
        return actualUsers;
    }

    private EvaRatingParticipantRole getRoleByName(String roleName) {
        // Matched by the enum constant's toString; an unknown role name throws
        // InappropriateUsageException.
        Set<EvaRatingParticipantRole> roles = Sets.newHashSet(EvaRatingParticipantRole.values());
        for (EvaRatingParticipantRole role : roles) {
            if (role.toString().equals(roleName)) {
                return role;
            }
        }
        throw new InappropriateUsageException(new TranslatableLabel("role " + roleName + " not found"));
    }

    private Set<String> getRolesForTask(String taskName) {
        // The first definition with that identity wins; null is returned when none matches.
        for (XWETask task : getAllWorkflowTasks()) {
            if (task.getTaskIdentity().equals(taskName)) {
                return task.getRoles();
            }
        }
        return null;
    }

    private boolean isActiveTask(final XWEProcessInstance processInstance, String taskIdentity) {

        Collection<XWETaskInstance> instances = xweQuerier.findTaskInstances(processInstance, taskIdentity);
        for (XWETaskInstance instance : instances) {
            // True as soon as one instance is in a running state.
            Collection<XWETaskInstanceState> runningStates = XWEQuerier.getRunningStates();
            if (runningStates.contains(instance.getTaskState())) {
                return true;
            }
        }
        return false;
    }

    private List<String> getTaskNamesAffectedByEditingParticipants() {
        List<String> affectedTaskNames = new ArrayList<String>();
        for (XWETask task : getAllWorkflowTasks()) {
            if (isAffectedByEditingParticipants(task)) {
                affectedTaskNames.add(task.getTaskIdentity());
            }
        }
        return affectedTaskNames;
    }

    private boolean isAffectedByEditingParticipants(XWETask task) {
        // Among the tasks defined in the static block, only initiate, evaluate and release have a
        // DUEDATE type.
        if (!task.isHiddenInGridPanel() && (task.getTaskType() == XWETaskType.DUEDATE_OPTIONAL
                || task.getTaskType() == XWETaskType.DUEDATE_MANDATORY)) {
            return true;
        }
        return false;
    }

    protected void createEditParticipantsTask(final XWEProcessInstance processInstance) throws XWETaskActionException {
        XWETaskInstance instance = new XWETaskInstance(getTaskDescription(TASK_EDIT_PARTICIPANTS), processInstance);

        xwePersister.createTask(instance, null);
    }

    protected void onFinishEditTimeline(final XWETaskInstance taskInstance, final XWEProcessInstance processInstance)
        throws XWETaskActionException {

        createEditTimelineTask(processInstance);

        Rating rating = getWorkflowObject(processInstance);
        // Start reminders are rescheduled while initiate is running or the rating is SCHEDULED,
        // and the evaluate and release reminders only for a running task of that step.
        if (isRunningTask(processInstance, TASK_INITIATE) || InquiryStatus.SCHEDULED.equals(rating.getStatus())) {
            notificationUtil.scheduleComingUpNotificationsForStart(rating, processInstance);
        }

        if (isRunningTask(processInstance, TASK_EVALUATE)) {
            notificationUtil.scheduleComingUpNotificationsForEvaluate(rating, processInstance);
        }

        if (isRunningTask(processInstance, TASK_RELEASE)) {
            notificationUtil.scheduleComingUpNotificationsForRelease(rating, processInstance);
        }

        Date scheduledStartDate = getScheduledStartDate(rating);
        // A planned start moved into the future reschedules every scheduled evaluate task to it; a
        // start moved into the past gives null and leaves those tasks as they are.
        if (scheduledStartDate != null) {
            List<XWETaskInstance> tasks = xweQuerier.findTaskInstances(rating.toIdClassPair(), TASK_EVALUATE, null,
                Arrays.asList(XWETaskInstanceState.SCHEDULED));
            for (XWETaskInstance task : tasks) {
                xwePersister.reScheduleTask(task, scheduledStartDate, task.getParticipants());
            }
        }
    }

    protected void createEditTimelineTask(final XWEProcessInstance processInstance) throws XWETaskActionException {
        XWETaskInstance instance = new XWETaskInstance(getTaskDescription(TASK_EDIT_TIMELINE), processInstance);
        xwePersister.createTask(instance, null);
    }

    private void onFinishRecalculateHardfacts(final XWETaskInstance currentTaskInstance,
            final XWEProcessInstance processInstance)
        throws XWETaskActionException {

        final String strReopenContributionSet = this.getTaskVariableValue(currentTaskInstance, "eContributionReopen");
        // Recalculation can also reopen sheets; no reasons are passed, unlike the reopen task.
        if (!StringUtil.isNullOrBlank(strReopenContributionSet)) {
            List<Account> reopenEvaluators = reopenContributions(processInstance, strReopenContributionSet);
            notificationUtil.notificationEvaluationSheetReopened(getWorkflowObject(processInstance),
                reopenEvaluators,
                null,
                true);
        }

        if (!isReadyForReopenTask(getWorkflowObject(processInstance))) {
            deleteTasks(processInstance, TASK_REOPEN_EVALUATOR);
        }

        createRecalculateHardfactsTask(processInstance);

        // The recalculated hard facts can change the release check, so createReleaseTask runs
        // again on a freshly loaded rating.
        createReleaseTask(processInstance, getWorkflowObject(processInstance));
    }

    private void createRecalculateHardfactsTask(final XWEProcessInstance processInstance) throws XWETaskActionException {
        XWETaskInstance instance =
                new XWETaskInstance(getTaskDescription(TASK_RECALCULATE_HARDFACTS), processInstance);
        xwePersister.createTask(instance, null);
    }

    private boolean isHardFactAnswersExists(Rating rating) {
        return ratingContributionService.isHardFactAnswersExist(rating);
    }

    public NotificationUtil getNotificationUtil() {
        return notificationUtil;
    }

    public EvaluationService getEvaluationService() {
        return evaluationService;
    }

    private void deleteTasks(final XWEProcessInstance processInstance, String task) {
        // Only running instances of the named task are deleted; ended ones are kept.
        deleteTasks(xweQuerier.findTaskInstances(processInstance, task));
    }

    private void deleteTasks(final XWEProcessInstance processInstance) {
        // Deletes every running task of the process whatever its name, as done before approval
        // starts.
        deleteTasks(xweQuerier.findTaskInstances(processInstance, XWEQuerier.getRunningStates()));
    }

    private void deleteTasks(final Collection<XWETaskInstance> tasks) {
        for (XWETaskInstance taskInstances : tasks) {
            // Ended tasks are never deleted here.
            if (XWEQuerier.getRunningStates().contains(taskInstances.getTaskState())) {
                xwePersister.deleteTask(taskInstances);
            }
        }
    }

    protected boolean isRunningTask(final XWEProcessInstance processInstance, String task) {
        // Used before each create of a spontaneous, release or initiate task so that none runs
        // twice.
        final Collection<XWETaskInstance> tasks = xweQuerier.findTaskInstances(processInstance, task);
        for (final XWETaskInstance excludeTaskInstance : tasks) {
            if (XWEQuerier.getRunningStates().contains(excludeTaskInstance.getTaskState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unschedules the coming-up notifications for start, evaluate and release of an aborted rating.
     * 
     * @param rating
     */
    protected void unRegisterScheduledEventsforAbort(Rating rating) {
        // All three reminder kinds are dropped since none of the steps can follow an abort.
        notificationUtil.unScheduleComingUpNotificationsForStart(rating);
        notificationUtil.unScheduleComingUpNotificationsForEvaluate(rating);
        notificationUtil.unScheduleComingUpNotificationsForRelease(rating);
    }

    /**
     * Cancels the open evaluate tasks of the excluded contributions named in the task's contribution set.
     * 
     * @param processInstance
     * @param taskInstance
     * @return the accounts of the excluded evaluators
     */
    protected List<Account> cancelOpenEvaluateTask(XWEProcessInstance processInstance, XWETaskInstance taskInstance) {
        String strContributionSet = this.getTaskVariableValue(taskInstance, "eContributionSet");
        List<Long> contributionsIdList = parseContributionsString(strContributionSet);
        List<Account> accounts = new ArrayList<Account>();
        // Contributions are loaded one by one by the listed ids; a listed id that is not yet
        // EXCLUDED or not human is ignored.
        DOLoaderImpl<RatingAbstractResponderContribution> contributionLoader =
                new DOLoaderImpl<RatingAbstractResponderContribution>(RatingAbstractResponderContribution.class);
        Collection<IAbstractResponderContribution> ratingContributions = new ArrayList<IAbstractResponderContribution>();
        for (Long excludeContriutionId : contributionsIdList) {
            ratingContributions.add((IAbstractResponderContribution) contributionLoader.load(excludeContriutionId));
        }

        Rating rating = this.getWorkflowObject(processInstance);

        for (IAbstractResponderContribution ratingContribution : ratingContributions) {
            if (ratingContribution.getStatus().equals(ContributionStatus.EXCLUDED)
                    && ratingContribution instanceof RatingHumanResponderContribution) {
                RatingHumanResponderContribution humanContribuion = (RatingHumanResponderContribution) ratingContribution;
                List<XWETaskInstance> evaluateTasks = new ArrayList<XWETaskInstance>();
                // A scheduled rating's tasks are matched by participant, otherwise the querier
                // finds them by responder within the open states.
                if (rating.getStatus().equals(InquiryStatus.SCHEDULED)) {
                    findScheduledTaskByAccount(processInstance, humanContribuion, evaluateTasks);
                }
                else {
                    evaluateTasks = xweQuerier
                        .findTaskInstances(new IdClassPair(processInstance.getEntityId(), Rating.class), TASK_EVALUATE,
                            humanContribuion.getRespondedBy(), OPEN_TASK_STATES);
                }
                for (XWETaskInstance evaluateTask : evaluateTasks) {
                    // Tasks are cancelled directly, without the start step used by
                    // cancelWorkflowTasks.
                    xwePersister.cancelTask(evaluateTask);
                }
                // The account is returned even when no open task was found for it.
                accounts.add(humanContribuion.getRespondedBy());
            }
        }
        return accounts;
    }

    private void findScheduledTaskByAccount(final XWEProcessInstance processInstance,
            RatingHumanResponderContribution humanContribuion,
            List<XWETaskInstance> evaluateTasks) {
        // All open evaluate tasks of the rating are fetched, then kept only when the
        // contribution's responder is among their participants; matches are appended to the
        // caller's list.
        List<XWETaskInstance> taskInstanceList = xweQuerier
            .findTaskInstances(new IdClassPair(processInstance.getEntityId(), Rating.class), TASK_EVALUATE, null,
                OPEN_TASK_STATES);
        for (XWETaskInstance instance : taskInstanceList) {
            for (Account account : instance.getParticipants()) {
                if (account.equals(humanContribuion.getRespondedBy())) {
                    evaluateTasks.add(instance);
                }
            }
        }
    }

    /**
     * Method to create Release task if need.
     * 
     * @param processInstance
     */
    private void createReleaseTask(XWEProcessInstance processInstance, final Rating rating) {
        // checkReadyToRelease also resets status and removes the release task when the rating is
        // not ready.
        if (checkReadyToRelease(processInstance, rating)) {

            // The release task is created only if none is running, but the finished status call
            // below runs each time the rating is ready.
            if (!isRunningTask(processInstance, TASK_RELEASE)) {
                XWETaskInstance nextTaskInstanceRelease =
                        new XWETaskInstance(getTaskDescription(TASK_RELEASE), processInstance);
                xwePersister.createTask(nextTaskInstanceRelease, null);

                // Auto-release templates skip the notice, as autoRelease finalizes the task
                // without the releaser.
                if (!rating.getEvaluationTemplate().isAutoRelease()
                        && !rating.getStatus().equals(InquiryStatus.FINISHED)) {
                    notificationUtil.notificationReleaseTaskAvailable(rating);
                }
            }
            this.evaluationService.changeStatusOnFinished(rating);
            // With ONEANSWER polling the release can come while some evaluators are unfinished;
            // their reminders then stay scheduled.
            if (isAllRatingContributionsFinished(rating)) {
                notificationUtil.unScheduleComingUpNotificationsForEvaluate(rating);
            }
        }
    }

    /**
     * Reset initialization task
     */
    protected void resetInitTask(XWETaskInstance taskInstance) {
        // Nothing is created while an initiate task is running, so repeated resets leave one
        // initiate task; the initiator account becomes its participant.
        if (!isRunningTask(taskInstance.getProcessInstance(), TASK_INITIATE)) {
            XWETaskInstance createTaskInstance =
                    new XWETaskInstance(getTaskDescription(TASK_INITIATE), taskInstance.getProcessInstance());
            Set<Account> participants = new HashSet<Account>();
            participants.add(evaParticipantsService.findInitiatorAccount(
                    this.getWorkflowObject(taskInstance.getProcessInstance())));
            xwePersister.createTask(createTaskInstance, participants);
        }
    }

    /**
     * delete a scheduled task
     */
    protected void deleteScheduledTask(XWETaskInstance currentInstance) {
        // Only tasks with a planned start, which come from a schedule, are deleted.
        if (currentInstance.getPlannedStart() != null) {
            xwePersister.deleteTask(currentInstance);
        }
    }

    /**
     * delete a manage task
     */
    protected void deleteManageTask(XWEProcessInstance processInstance) {
        // Deletes every INITIATED task of the process, whatever its name.
        Collection<XWETaskInstance> tasksManage = xweQuerier
            .findTaskInstances(processInstance, Arrays.asList(XWETaskInstanceState.INITIATED));
        for (XWETaskInstance manageInstance : tasksManage) {
            xwePersister.deleteTask(manageInstance);
        }
    }

    /**
     * check all contributions, must be true for all of them
     * 
     * @param rating
     * @return
     */
    protected boolean isEvaluatorsAccountsValid(Rating rating) {
        // Only contributions not yet finished are checked, so a finished sheet from a
        // since-deleted account does not block the start; no such contributions gives true.
        Collection<IAbstractResponderContribution> collectionContributions =
                ratingContributionService.getNotFinishedResponderContributionsWithoutInitialization(rating);
        Account account;
        for (IAbstractResponderContribution abstractContributor : collectionContributions) {
            if (abstractContributor instanceof RatingContribution) {
                RatingContribution hContributor = (RatingContribution) abstractContributor;
                account = hContributor.getRespondedBy();
                if (!validateAccount(account)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * return true if account is good
     * 
     * @param account
     * @return
     */
    protected boolean validateAccount(final Account account) {
        // Valid when not null, not delete-flagged, and either actual with a not-deleted person or
        // not actual at all; an actual account with no person is invalid, a non-actual one with no
        // person is valid.
        if (account != null
        //check deleteFlag
                && !account.isDeleteFlag() && (
                //check actuality
                (account.isActual() && account.getPerson() != null && !account.getPerson().isDeleteFlag())
            //or it is virtual
                        || !account.isActual())) {
            //valid
        }
        else {
            return false;
        }
        return true;
    }

    protected boolean ratingCanChangeStatusOnStarted(Rating rating) {
        // True only for SCHEDULED, CREATED and IN_COORDINATION, the states before the evaluation
        // has started.
        InquiryStatus status = rating.getStatus();
        if (status.equals(InquiryStatus.SCHEDULED) || status.equals(InquiryStatus.CREATED)
                || status.equals(InquiryStatus.IN_COORDINATION)) {

        }
        else {
            return false;
        }
        return true;
    }

    protected boolean isTaskScheduled(Rating rating) {
        return rating.getStatus().equals(InquiryStatus.SCHEDULED);
    }

    /**
     * Method will return date if it is not null and in future.
     * 
     * @return
     */
    protected Date getScheduledStartDate(Rating rating) {
        Date scheduledStartDate = null;
        if (rating.getPlannedStart() != null) {
            // A copy of the planned start is returned, and only when strictly in the future; a
            // planned start one minute ago gives null and tasks are then created at once.
            scheduledStartDate = new Date(rating.getPlannedStart().getTime());
            if (!isScheduledDateInFuture(scheduledStartDate)) {
                scheduledStartDate = null;
            }
        }
        return scheduledStartDate;
    }

    private boolean isCurrentUserIn(Set<Account> participants) {
        return CollectionUtils.exists(participants, new Predicate() {

            public boolean evaluate(Object object) {
                Account acc = (Account) object;
                return acc.getId().equals(CurrentUser.get().getId());
            }
        });
    }

    private void autoRelease(Rating rating, XWEProcessInstance processInstance) {
        // Runs only for auto-release templates whose rating is FINISHED and only when a release
        // task exists; the first one found is finalized.
        if (rating.getEvaluationTemplate().isAutoRelease() && rating.getStatus().equals(InquiryStatus.FINISHED)) {
            IWorkflowFacadeService facade = releaseEvaluationTaskService.getWorkflowFacadeService();
            Collection<IWorkflowTask> iWorkflowTasks =
                    facade.findWorkflowTasksByName(facade.getBusinessProcessInstance(rating.toIdClassPair()),
                        TASK_RELEASE);
            if (!iWorkflowTasks.isEmpty()) {
                final IWorkflowTask workflowTask = iWorkflowTasks.iterator().next();
                if (evaParticipantsService.isCurrentUserReleaser(rating)) {
                    releaseEvaluationTaskService.finalizeRating(rating, workflowTask);
                }
                else {
                    Account account = evaParticipantsService.findFirstReleaserAccount(rating);
                    // When the current user is not a releaser, the first releaser's login runs the
                    // finalization, so it happens under a releaser's identity.
                    authenticationRunner.runAs(new ICommand() {

                        @Override
                        public void execute() {
                            releaseEvaluationTaskService.finalizeRating(rating, workflowTask);
                        }
                    }, account.getLogin());
                }
            }
        }
    }

    private void releaseRating(XWEProcessInstance processInstance, Rating rating) {
        // The process is ended before the dependent contributions are finished.
        evaluationService.changeStatus(rating, InquiryStatus.RELEASED);
        notificationUtil.notificationEvaluationReleased(rating);
        xwePersister.endProcess(processInstance);
        // The returned comma-separated rating ids may now be releasable and go through the same
        // check as after an abort.
        String secondaryRatings = evaDependentContributionService.finishSecondaryContribution(rating);
        if (StringUtil.notNullOrBlank(secondaryRatings)) {
            checkReleaseSecondaryRatings(secondaryRatings);
        }
        Long ratingId = rating.getId();
        // The hard-fact job runs as system for this rating's id only.
        hardFactGenerationBackgroundSchedulerService.runBackgroundActionScheduledTaskAsSystem(
            "evaHardFactGenerationJob", new EVAHardFactGenerationParameter(null, ratingId));

    }

    private void createApproveTask(XWEProcessInstance processInstance,
            Rating rating,
            Account releaser) {
        // Approver contributions are reset so a second approval round, for example after a
        // decline, starts from the first step.
        evaApprovalService.resetApproverContribution(rating);
        this.createApproveTask(processInstance, rating, null, releaser);
        evaluationService.changeStatusOnInApproval(rating);
    }

    private void createApproveTask(XWEProcessInstance processInstance, Rating rating,
            EvaApproverContribution finishedContribution) {
        // Used for the following steps, where the finished contribution decides what
        // buildApproverContributions returns and no releaser is passed.
        this.createApproveTask(processInstance, rating, finishedContribution, null);
    }

    private void createApproveTask(XWEProcessInstance processInstance,
            Rating rating,
            EvaApproverContribution finishedContribution,
            Account releaser) {
        List<EvaApproverContribution> contributions =
                evaApprovalService.buildApproverContributions(rating, finishedContribution, releaser);
        // One approve task per contribution item, with the contribution's due date and the item's
        // participants; an empty result creates none.
        for (EvaApproverContribution contribution : contributions) {
            Date dueDate = contribution.getDueDate();
            for (EvaApproverContributionItem contributionItem : contribution.getContributionItems()) {
                XWETaskInstance approveTaskInstance =
                        new XWETaskInstance(getTaskDescription(TASK_APPROVE), processInstance);
                approveTaskInstance.setDueDate(dueDate);
                approveTaskInstance.setLinkedObjectId(contributionItem.getId());
                approveTaskInstance.setLinkedObjectClassName(contributionItem.getClass().getName());
                xwePersister.createTask(approveTaskInstance, contributionItem.getParticipants());
            }
        }
    }

    private void onCreateApprove(XWETaskInstance taskInstance, XWEProcessInstance processInstance) {
        Set<Account> accountSet = taskInstance.getParticipants();
        Rating rating = this.getWorkflowObject(processInstance);
        // Approvers get the due date of this task in their invitation, and reminders are scheduled
        // against the same task.
        notificationUtil.notificationInvitationForApprover(rating, accountSet, taskInstance.getDueDate());
        notificationUtil.scheduleComingUpNotificationsForApprove(rating, taskInstance);
    }

    private void onFinishApprove(XWETaskInstance taskInstance, XWEProcessInstance processInstance) {
        // A decline is checked first, so when both variables are set the decline wins; with
        // neither, only the reminders are unscheduled.
        if (StringUtil.notNullOrBlank(getTaskVariableValue(taskInstance, "evaluationDeclined"))) {
            onFinishApproveDeclined(taskInstance, processInstance);
        }
        else if (StringUtil.notNullOrBlank(getTaskVariableValue(taskInstance, "approveStepFinished"))) {
            onFinishApproveAccepted(taskInstance, processInstance);
        }
        Rating rating = this.getWorkflowObject(processInstance);
        notificationUtil.unScheduleComingUpNotificationsForApprove(rating, taskInstance);
    }

    private void onFinishApproveAccepted(XWETaskInstance taskInstance, XWEProcessInstance processInstance) {
        Rating rating = this.getWorkflowObject(processInstance);
        EvaApproverContributionItem contributionItem = (EvaApproverContributionItem) getTaskObject(taskInstance);
        // New approve tasks follow the finished item's contribution, and the rating is released
        // only once no approve task is running, for instance after the last item of the last step.
        this.createApproveTask(processInstance, rating, contributionItem.getContribution());
        if (!isRunningTask(processInstance, TASK_APPROVE)) {
            releaseRating(processInstance, rating);
        }
    }

    private void onFinishApproveDeclined(XWETaskInstance taskInstance, XWEProcessInstance processInstance) {
        // A single decline cancels all other approve tasks.
        this.cancelWorkflowTasks(processInstance, TASK_APPROVE);
        Rating rating = this.getWorkflowObject(processInstance);
        XWETaskInstance releaseTaskInstance =
                new XWETaskInstance(getTaskDescription(TASK_RELEASE), processInstance);
        // The declining account and comment are attached to the new release task.
        xwePersister.createTask(releaseTaskInstance, null);

        releaseTaskInstance
            .addTaskVariable(new XWETaskVariable("declineAccount", taskInstance.getEndedBy().getId().toString()));
        releaseTaskInstance.addTaskVariable(new XWETaskVariable("declineComment", taskInstance.getTaskComment()));
        evaluationService.changeStatusOnFinished(rating);
        notificationUtil.notificationApprovalDecline(rating, taskInstance);

        // The approval start deleted the spontaneous, reopen and recalculate tasks, so they are
        // offered again.
        createTasksForFinishedRating(processInstance);
    }

    private void createTasksForFinishedRating(XWEProcessInstance processInstance) {
        Rating rating = this.getWorkflowObject(processInstance);

        // Reopen and recalculate tasks are added here because createSpontaneousTasks omits reopen
        // and offers recalculate only with hard-fact answers.
        createSpontaneousTasks(processInstance);
        if (isReadyForReopenTask(rating)) {
            createReopenEvaluatorsTask(processInstance);
        }
        if (isHardFactAnswersExists(rating) && !isRunningTask(processInstance, TASK_RECALCULATE_HARDFACTS)) {
            createRecalculateHardfactsTask(processInstance);
        }
    }

    public InitiateAbstractRatingService<Rating> getInitiateAbstractRatingServiceImpl() {
        // The factory builds a new service on each call; processAfterScheduledEvaluation calls
        // refresh on the one it used.
        return initiateAbstractRatingServiceFactory.createInitiateAbstractRatingService();
    }

    public IWorkflowObjectStateCalculator getWorkflowObjectStateCalculator() {
        return evaWorkflowObjectStateCalculator;
    }

    public String chartResourcePropertyName() {
        return CLASSPATH_XML_CONFIGURATION_RESOURCE;
    }

    public String getParticipantsPropertyName() {
        // Fixed name handed to callers of getParticipantsPropertyName.
        return "specialParticipants";
    }
}
