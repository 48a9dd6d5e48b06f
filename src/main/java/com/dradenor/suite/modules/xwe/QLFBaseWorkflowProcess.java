/*
 * Base behaviour for inquiry workflow processes, building on the generic XWE process. It reacts to
 * finished and cancelled management tasks (edit participants, master data, timeline, abort) by
 * creating a fresh instance of the same task, so these actions stay available. After participants
 * are edited, it works out the current participants of every running due-date task from the
 * inquiry's roles and updates that task's assignees. For tasks flagged multi-instance, it deletes
 * or creates one task and one approval contribution per participant. After the timeline is edited,
 * it reschedules the deadline events of running tasks; subclasses supply the abort, release and
 * answer task names and may mark tasks as multi-instance.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.participants.QLFWorkflowRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.xwe.qlf.util.ScheduledEventSubscriptionUtil;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.impl.AbstractXWEWorkflowProcess;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subclasses must return the task identities used by their workflow definition, because every
 * dispatch here compares those names with XWETaskInstance.getTaskName by equals.
 */
public abstract class QLFBaseWorkflowProcess extends AbstractXWEWorkflowProcess {

    /**
     * Used only by completeContribution, which loads the inquiry's questionnaire before reading
     * its question references.
     */
    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;

    public static final String TASK_EDIT_PARTICIPANTS = "Edit_Participants";

    public static final String TASK_EDIT_MASTER_DATA = "Edit_Master_Data";

    public static final String TASK_EDIT_TIMELINE = "Edit_Timeline";

    /**
     * Participant-role constants on the inquiry side; the _WF string constants below are the
     * workflow-side role names stored in XWETask roles, which getRoleByName maps back to
     * QLFInquiryParticipantRole values.
     */
    protected static final IParticipantRole ADMINISTRATOR_ROLE_NAME = QLFInquiryParticipantRole.ADMINISTRATOR;

    protected static final IParticipantRole RESPONSIBLE_ROLE_NAME = QLFInquiryParticipantRole.RESPONSIBLE;

    protected static final IParticipantRole RESPONDENT_ROLE_NAME = QLFInquiryParticipantRole.RESPONDENT;

    protected static final IParticipantRole RESPONDENT_EXTERNAL_ROLE_NAME = QLFInquiryParticipantRole.RESPONDENT_EXTERNAL;

    protected static final IParticipantRole RELEASER_ROLE_NAME = QLFInquiryParticipantRole.RELEASER;

    protected static final String ADMINISTRATOR_ROLE_NAME_WF = QLFWorkflowRole.ADMINISTRATOR.name();

    protected static final String RESPONSIBLE_ROLE_NAME_WF = QLFWorkflowRole.RESPONSIBLE.name();

    protected static final String RESPONDENT_ROLE_NAME_WF = QLFWorkflowRole.RESPONDENT.name();

    protected static final String RELEASER_ROLE_NAME_WF = QLFWorkflowRole.RELEASER.name();

    @Autowired
    protected ScheduledEventSubscriptionUtil eventSubscriptionUtil;

    @Autowired
    protected NotificationEventProcessor notificationEventProcessor;

    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    @Autowired
    QLFContributionServiceImpl contributionService;

    /**
     * Persister and deleter for approval contributions, used only by the multi-instance merge to
     * keep one contribution per participant task.
     */
    @Operator(QLFApprovalResponderContribution.class)
    Persister<QLFApprovalResponderContribution> contributionPersister;

    @Operator(QLFApprovalResponderContribution.class)
    Deleter<QLFApprovalResponderContribution> contributionDeleter;

    @Autowired
    InquiryParticipantsStatelessAccessor participantsAccessor;

    /**
     * The superclass runs first, then the task name picks one handler. Finishing an edit task
     * creates a new instance of it, so it can be used again. Finishing abort only calls the
     * onFinishAbort hook. Other task names get no extra handling here.
     */
    @Override
    public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onFinishTask(taskInstance);

        if (taskInstance.getTaskName().equals(getTaskEditParticipants())) {
            onFinishEditParticipants(taskInstance);
        } else if (taskInstance.getTaskName().equals(getTaskEditMasterData())) {
            onFinishEditMasterData(taskInstance);
        } else if (taskInstance.getTaskName().equals(getTaskEditTimeline())) {
            onFinishEditTimeline(taskInstance);
        } else if (taskInstance.getTaskName().equals(getTaskAbort())) {
            onFinishAbort(taskInstance);
        }

    }

    /**
     * Cancelling any of the four management tasks recreates it at once, abort included, so a
     * cancel never removes the action from the process.
     */
    @Override
    public void onCancelTask(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onCancelTask(taskInstance);

        if (taskInstance.getTaskName().equals(getTaskEditParticipants())) {
            createEditParticipantsTask(taskInstance.getProcessInstance());
        } else if (taskInstance.getTaskName().equals(getTaskEditMasterData())) {
            createEditMasterDataTask(taskInstance.getProcessInstance());
        } else if (taskInstance.getTaskName().equals(getTaskEditTimeline())) {
            createEditTimelineTask(taskInstance.getProcessInstance());
        } else if (taskInstance.getTaskName().equals(getTaskAbort())) {
            createAbortTask(taskInstance.getProcessInstance());
        }
    }

    public String getTaskEditParticipants() {
        return TASK_EDIT_PARTICIPANTS;
    }

    public String getTaskEditMasterData() {
        return TASK_EDIT_MASTER_DATA;
    }

    public String getTaskEditTimeline() {
        return TASK_EDIT_TIMELINE;
    }

    public abstract String getTaskAbort();

    /**
     * The edit task is recreated before merging. Only affected tasks that still have a running
     * instance are merged, so tasks that are finished or not yet reached keep their assignees.
     */
    protected void onFinishEditParticipants(XWETaskInstance taskInstance) {

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        createEditParticipantsTask(processInstance);

        for (String taskName : getTaskNamesAffectedByEditingParticipants()) {
            if (isActiveTask(processInstance, taskName)) {
                mergeParticipantsForActiveTask(processInstance, taskName);
            }
        }
    }

    /**
     * Roles come from the task definition, the participants are resolved from those roles on the
     * inquiry, and isMultiInstanceTask decides which merge strategy applies.
     */
    private void mergeParticipantsForActiveTask(XWEProcessInstance processInstance, String taskName) {
        Set<String> rolesForTask = getRolesForTask(taskName);
        Set<AbstractAccountEntity> actualParticipants = getActualParticipants(processInstance, taskName, rolesForTask);
        if (isMultiInstanceTask(taskName)) {
            doMultiInstanceTaskParticipantsMerge(processInstance, taskName, actualParticipants);
        } else {
            doSingleInstanceTaskParticipantsMerge(processInstance, taskName, actualParticipants);
        }
    }

    /**
     * Old participants join the task's accounts and groups into one set for comparison. The task
     * is reassigned only when that set differs from the actual participants, so an unchanged
     * participant list causes no reassignment.
     */
    private void doSingleInstanceTaskParticipantsMerge(XWEProcessInstance processInstance, String taskName, Set<AbstractAccountEntity> actualParticipants) {
        XWETaskInstance instance = xweQuerier.findTaskInstance(getWorkflowObject(processInstance).toIdClassPair(), taskName, null);
        Set<Account> accounts = new HashSet<Account>(getAccountParticipats(actualParticipants));
        Set<AccountGroup> groups = new HashSet<AccountGroup>(getGroupParticipats(actualParticipants));

        Set<AbstractAccountEntity> oldParticipants = new HashSet<AbstractAccountEntity>();
        oldParticipants.addAll(instance.getParticipants());
        oldParticipants.addAll(instance.getParticipantGroups());

        if (areParticipantsChanged(actualParticipants, oldParticipants)) {
            xwePersister.reassignTaskParticipants(instance, accounts, groups);
        }
    }

    /**
     * Each instance must carry exactly one participant (getSingleParticipant throws otherwise).
     * Example: instances exist for A and B, and the actual set is {B, C}. B counts as busy and is
     * kept; A's task and contribution are deleted if still running; C gets a new contribution and
     * task. Instances in any state count as busy, so a participant whose task already finished
     * gets no second one.
     */
    private void doMultiInstanceTaskParticipantsMerge(XWEProcessInstance processInstance, String taskName, Set<AbstractAccountEntity> actualParticipants) {
        Collection<XWETaskInstance> instances = xweQuerier.findTaskInstances(processInstance, taskName);
        Set<AbstractAccountEntity> busyAccounts = new HashSet<AbstractAccountEntity>();
        for (XWETaskInstance instance : instances) {
            AbstractAccountEntity accountEntity = getSingleParticipant(instance);
            if (actualParticipants.contains(accountEntity)) {
                busyAccounts.add(accountEntity);
            } else {
                if (isActiveTaskState(instance.getTaskState())) {
                    IWorkflowObject inquiry = getWorkflowObject(processInstance);
                    // The contribution is looked up by inquiry and account before the task is
                    // deleted, and both are removed together.
                    QLFApprovalResponderContribution contribution = (QLFApprovalResponderContribution) contributionService.getInquiryContributionByAccount((IInquiry) inquiry, accountEntity);
                    xwePersister.deleteTask(instance);
                    contributionDeleter.delete(contribution);
                }
            }
        }

        // Free accounts are the actual participants with no existing instance, each of which needs
        // a new task.
        Set<AbstractAccountEntity> freeAccounts = new HashSet<AbstractAccountEntity>(actualParticipants);
        freeAccounts.removeAll(busyAccounts);

        for (AbstractAccountEntity account : freeAccounts) {

            IWorkflowObject inquiry = getWorkflowObject(processInstance);

            // The contribution is bound to the inquiry, given its responder and filled with items,
            // then persisted before its task is created.
            QLFApprovalResponderContribution contribution = new QLFApprovalResponderContribution((IInquiry) inquiry);

            contribution.setResponder(account);
            // Questions whose edit mode is EXTERNAL, EXTERNAL_THIRDPARTY or THIRDPARTY are
            // excluded, so the approval contribution holds items only for the remaining modes.
            completeContribution((IAbstractInquiry) inquiry, contribution,
                    new ArrayList<EvaluatorsMode>(Arrays
                            .asList(
                                    EvaluatorsMode.EXTERNAL,
                                    EvaluatorsMode.EXTERNAL_THIRDPARTY,
                                    EvaluatorsMode.THIRDPARTY)));
            contributionPersister.persist(contribution);

            createNewTask(processInstance, taskName, new HashSet<AbstractAccountEntity>(Arrays.asList(account)));
        }

    }

    /**
     * The questionnaire must be initialized before getQuestionReferences is read. One item is
     * added for each question whose edit mode matches none of excludeModes; with an empty
     * exclusion list every question gets an item. The status is set to CREATED last.
     */
    private void completeContribution(IAbstractInquiry inquiry, IAbstractResponderContribution contribution,
            Collection<EvaluatorsMode> excludeModes) {

        questionnaireInitializer.initializeQuestionnaireForInquiry((IInquiry)inquiry);
        Collection<IQuestionReference> questionReferences = inquiry.getQuestionnaire().getQuestionReferences();
        // add an item for every question whose edit mode is not excluded
        for (IQuestionReference curQuestion : questionReferences) {
            boolean correspondsMode = true;
            for (EvaluatorsMode excludeMode : excludeModes) {
                if (curQuestion.getEditMode().equals(excludeMode)) {
                    correspondsMode = false;
                }
            }
            if (correspondsMode) {
                contribution.addContributionItem(new QLFContributionItem(curQuestion));
            }
        }
        contribution.setStatus(ContributionStatus.CREATED);
    }

    /**
     * A single account wins over groups. For example, one account plus one group returns the
     * account. With no single account, a single group is used. Any other mix, such as zero
     * accounts and two groups, throws IllegalArgumentException.
     */
    protected AbstractAccountEntity getSingleParticipant(XWETaskInstance taskInstance) {
        Set<Account> participants = taskInstance.getParticipants();
        Set<AccountGroup> participantGroups = taskInstance.getParticipantGroups();
        AbstractAccountEntity accountEntity;
        if (hasOnlyOne(participants)) {
            accountEntity = participants.iterator().next();
        } else {
            if (hasOnlyOne(participantGroups)) {
                accountEntity = participantGroups.iterator().next();
            } else {
                throw new IllegalArgumentException("Only one participant allowed for multi instance tasks.");
            }
        }
        return accountEntity;
    }

    /**
     * A null set counts as not having exactly one element.
     */
    private boolean hasOnlyOne(Set participants) {
        if (participants != null && participants.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Defaults to single-instance for every task; subclasses override it to enable per-participant
     * tasks.
     */
    protected boolean isMultiInstanceTask(String taskName) {
        return false;
    }

    /**
     * Both arguments are sets, so equal size plus containsAll means equal contents. Example:
     * actual {A, B} against old {A, C} has the same size, but containsAll fails, so the result is
     * true.
     */
    private boolean areParticipantsChanged(Set<AbstractAccountEntity> actual, Set<AbstractAccountEntity> taskParticipants) {
        if (actual.size() != taskParticipants.size() || !actual.containsAll(taskParticipants)) {
            return true;
        }
        return false;
    }

    /**
     * Participants are split into accounts and groups for the persister. If the inquiry is
     * SCHEDULED, the task is scheduled for a copy of the planned start date; otherwise it is
     * created immediately.
     */
    protected void createNewTask(XWEProcessInstance processInstance, String taskName, Set<AbstractAccountEntity> participants) {
        Set<Account> accounts = new HashSet<Account>(getAccountParticipats(participants));
        Set<AccountGroup> groups = new HashSet<AccountGroup>(getGroupParticipats(participants));

        XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(taskName), processInstance);
        AbstractInquiry inquiry = (AbstractInquiry) getWorkflowObject(processInstance);
        if (inquiry.getStatus().equals(InquiryStatus.SCHEDULED)) {
            Date scheduledStartDate = new Date(inquiry.getPlannedStart().getTime());
            xwePersister.scheduleTask(taskInstance, scheduledStartDate, accounts, groups);
        } else {
            xwePersister.createTask(taskInstance, accounts, groups);
        }
    }

    /**
     * Keeps only Account instances. Groups and any other entity types are dropped;
     * getGroupParticipats does the matching filtering for groups.
     */
    protected Set<Account> getAccountParticipats(Set<AbstractAccountEntity> participants) {
        Set<Account> accounts = new HashSet<Account>();
        for (AbstractAccountEntity participant : participants) {
            if (participant instanceof Account) {
                accounts.add((Account) participant);
            }
        }
        return accounts;
    }

    protected Set<AccountGroup> getGroupParticipats(Set<AbstractAccountEntity> participants) {
        Set<AccountGroup> groups = new HashSet<AccountGroup>();
        for (AbstractAccountEntity participant : participants) {
            if (participant instanceof AccountGroup) {
                groups.add((AccountGroup) participant);
            }
        }
        return groups;
    }

    /**
     * Participants of all the task's roles are gathered into one HashSet, so a DTO listed under
     * several roles counts once. Each entity is then kept only if isAccountAcceptableForTask
     * accepts it for this task.
     */
    private Set<AbstractAccountEntity> getActualParticipants(XWEProcessInstance processInstance, String taskName, Set<String> rolesForTask) {
        AbstractInquiry inquiry = (AbstractInquiry) getWorkflowObject(processInstance);

        Set<ParticipantDTO> participants = new HashSet<ParticipantDTO>();
        Set<AbstractAccountEntity> actualUsers = new HashSet<AbstractAccountEntity>();

        for (String role : rolesForTask) {
            participants.addAll(participantsAccessor.getParticipantsByRole(inquiry, getRoleByName(role, taskName)));
        }

        for (ParticipantDTO participant : participants) {
            if (isAccountAcceptableForTask(taskName, participant.getEntity())) {
                actualUsers.add(participant.getEntity());
            }
        }

        return actualUsers;
    }

    /**
     * For an external answer task, the workflow role RESPONDENT maps to RESPONDENT_EXTERNAL.
     * Otherwise the role whose toString equals the name is returned, and an unknown name raises
     * InappropriateUsageException.
     */
    private QLFInquiryParticipantRole getRoleByName(String roleName, String taskName) {
        Set<QLFInquiryParticipantRole> roles = Sets.newHashSet(QLFInquiryParticipantRole.values());
        if (QLFTasks.isExternalAnswerTask(taskName) && roleName.equals(RESPONDENT_ROLE_NAME_WF)) {
            return QLFInquiryParticipantRole.RESPONDENT_EXTERNAL;
        }
        for (QLFInquiryParticipantRole role : roles) {
            if (role.toString().equals(roleName)) {
                return role;
            }
        }
        throw new InappropriateUsageException(new TranslatableLabel("role " + roleName + " not found"));
    }

    /**
     * External answers accept only external accounts, while release and internal answers accept
     * only internal ones. Any other task name rejects every account, so its resolved participant
     * set is empty unless a subclass overrides this. Example: an internal account on the external
     * answers task returns false.
     */
    protected boolean isAccountAcceptableForTask(String taskName, AbstractAccountEntity account) {
        if (taskName.equals(getTaskExternalAnswers()) && account.isExternal()) {
            return true;
        }
        if ((taskName.equals(getTaskRelease()) || taskName.equals(getTaskInternalAnswers())) &&
                account.isInternal()
                ) {
            return true;
        }
        return false;
    }

    /**
     * Collects identities in the order getAllWorkflowTasks returns them; the timeline variant
     * below works the same way with its own predicate.
     */
    private List<String> getTaskNamesAffectedByEditingParticipants() {
        List<String> affectedTaskNames = new ArrayList<String>();
        for (XWETask task : getAllWorkflowTasks()) {
            if (isAffectedByEditingParticipants(task)) {
                affectedTaskNames.add(task.getTaskIdentity());
            }
        }
        return affectedTaskNames;
    }

    private List<String> getTaskNamesAffectedByEditingTimeline() {
        List<String> affectedTaskNames = new ArrayList<String>();
        for (XWETask task : getAllWorkflowTasks()) {
            if (isAffectedByEditingTimeline(task)) {
                affectedTaskNames.add(task.getTaskIdentity());
            }
        }
        return affectedTaskNames;
    }

    /**
     * Returns the roles of the first task whose identity matches, or null when no task definition
     * has that name.
     */
    private Set<String> getRolesForTask(String taskName) {
        for (XWETask task : getAllWorkflowTasks()) {
            if (task.getTaskIdentity().equals(taskName)) {
                return task.getRoles();
            }
        }
        return null;
    }

    /**
     * Due-date tasks of both kinds and system tasks have deadlines or events that a timeline edit
     * can move.
     */
    private boolean isAffectedByEditingTimeline(XWETask task) {
        if (task.getTaskType() == XWETask.XWETaskType.DUEDATE_OPTIONAL || task.getTaskType() == XWETask.XWETaskType.DUEDATE_MANDATORY || task.getTaskType() == XWETask.XWETaskType.SYSTEM) {
            return true;
        }
        return false;
    }

    /**
     * Only due-date tasks have their participants merged. The task named Approve_Assessment and
     * tasks hidden in the grid panel are always excluded, and so are SPONTANEOUS management tasks
     * and SYSTEM tasks.
     */
    private boolean isAffectedByEditingParticipants(XWETask task) {
        if (task.getTaskIdentity().equals("Approve_Assessment") || task.isHiddenInGridPanel()) {
            return false;
        }
        if (task.getTaskType() == XWETask.XWETaskType.DUEDATE_OPTIONAL || task.getTaskType() == XWETask.XWETaskType.DUEDATE_MANDATORY) {
            return true;
        }
        return false;
    }

    protected void onFinishEditMasterData(XWETaskInstance taskInstance) {
        createEditMasterDataTask(taskInstance.getProcessInstance());
    }

    /**
     * The timeline edit task is recreated first, then events are rescheduled only for affected
     * tasks that still have a running instance.
     */
    protected void onFinishEditTimeline(XWETaskInstance taskInstance) {
        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        createEditTimelineTask(processInstance);
        for (String taskName : getTaskNamesAffectedByEditingTimeline()) {
            if (isActiveTask(processInstance, taskName)) {
                rescheduleEventsForTask(processInstance, taskName);
            }
        }

    }

    /**
     * When no deadline is defined for the task, null is passed as the planned date to the
     * rescheduling utility.
     */
    protected void rescheduleEventsForTask(XWEProcessInstance processInstance, String taskName) {
        ITaskDeadLine plannedDeadline = getDeadLine(processInstance, taskName);
        Date plannedDate = plannedDeadline == null ? null : plannedDeadline.getDeadLine();
        eventSubscriptionUtil.reScheduleTaskEvents(taskName, (IInquiry) getWorkflowObject(processInstance), plannedDate);
    }

    /**
     * True as soon as any instance of the task is in one of the querier's running states; no
     * instances means false.
     */
    protected boolean isActiveTask(XWEProcessInstance processInstance, String taskIdentity) {
        Collection<XWETaskInstance> instances = xweQuerier.findTaskInstances(processInstance, taskIdentity);
        for (XWETaskInstance instance : instances) {
            if (isActiveTaskState(instance.getTaskState())) {
                return true;
            }
        }
        return false;
    }

    private boolean isActiveTaskState(XWETaskInstanceState state) {
        return XWEQuerier.getRunningStates().contains(state);
    }

    /**
     * Empty hook that subclasses override to react to a finished abort task.
     */
    protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
    }

    /**
     * Creates the three edit tasks; the abort task is not created here and is handled by
     * createAbortTask.
     */
    protected void createManageActionTasks(XWEProcessInstance processInstance) {
        createEditParticipantsTask(processInstance);
        createEditMasterDataTask(processInstance);
        createEditTimelineTask(processInstance);
    }

    /**
     * Created with null participants; the management task relies on its role definition rather
     * than explicit assignees.
     */
    protected void createEditParticipantsTask(XWEProcessInstance processInstance) {
        XWETaskInstance editParticipantsTaskInstance = new XWETaskInstance(getTaskDescription(getTaskEditParticipants()), processInstance);
        xwePersister.createTask(editParticipantsTaskInstance, null);
    }

    protected void createEditMasterDataTask(XWEProcessInstance processInstance) {
        XWETaskInstance editMasterDataTaskInstance = new XWETaskInstance(getTaskDescription(getTaskEditMasterData()), processInstance);
        xwePersister.createTask(editMasterDataTaskInstance, null);
    }

    protected void createEditTimelineTask(XWEProcessInstance processInstance) {
        XWETaskInstance editTimelineTaskInstance = new XWETaskInstance(getTaskDescription(getTaskEditTimeline()), processInstance);
        xwePersister.createTask(editTimelineTaskInstance, null);
    }

    protected void createAbortTask(XWEProcessInstance processInstance) throws XWETaskActionException {
        XWETaskInstance abortTaskInstance = new XWETaskInstance(getTaskDescription(getTaskAbort()), processInstance);
        xwePersister.createTask(abortTaskInstance, null);
    }

    /**
     * Returns the first deadline whose task name matches. It returns null when the facade returns
     * null or an empty list, or when no deadline matches.
     */
    protected ITaskDeadLine getDeadLine(XWEProcessInstance processInstance, String task) {
        List<ITaskDeadLine> deadlines = getWorkflowFacadeService().getDeadLines(getWorkflowObject(processInstance).toIdClassPair());
        if (deadlines == null || deadlines.isEmpty()) {
            return null;
        }
        for (ITaskDeadLine deadLine : deadlines) {
            if (deadLine.getTaskName().equals(task)) {
                return deadLine;
            }
        }
        return null;
    }

    /**
     * The facade is looked up under the key "QLF" on every call rather than cached.
     */
    protected IWorkflowFacadeService getWorkflowFacadeService() {
        return workflowFacadeServiceFactory.getWorkflowFacadeService("QLF");
    }

    /**
     * Management tasks are SPONTANEOUS and assigned to the responsible and administrator workflow
     * roles. Because that type is not a due-date type, editing participants or the timeline never
     * merges or reschedules them.
     */
    protected static XWETask createManageActionTask(String taskIdentity, String taskLabel, String formPanelBeanName, int order) {
        XWETask task = new XWETask(taskIdentity, taskLabel);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName(formPanelBeanName);
        task.setOrder(order);
        task.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));
        return task;
    }

    /**
     * Both conditions must hold: the questionnaire has purchaser questions and the inquiry has
     * internal respondents.
     */
    protected boolean hasPurchasers(IAbstractInquiry inquiry) {
        if (inquiry.getQuestionnaire().hasPurchaserQuestions() && participantsAccessor.hasInternalRespondents(inquiry)) {
            return true;
        }
        return false;
    }

    /**
     * Both conditions must hold: the questionnaire has supplier questions and the inquiry has
     * external respondents.
     */
    protected boolean hasSuppliers(IAbstractInquiry inquiry) {
        if (inquiry.getQuestionnaire().hasSupplierQuestions() && participantsAccessor.hasExternalRespondents(inquiry)) {
            return true;
        }
        return false;
    }

    /**
     * Default is no third party; subclasses override it when their workflow supports third-party
     * answers.
     */
    protected boolean hasThirdParty(IAbstractInquiry inquiry) {
        return false;
    }

    /**
     * The release, external answers and internal answers names are what isAccountAcceptableForTask
     * compares against to filter internal and external accounts.
     */
    public abstract String getTaskRelease();

    public abstract String getTaskExternalAnswers();

    public abstract String getTaskThirdPartyAnswers();

    public abstract String getTaskInternalAnswers();

    public abstract String getTaskInitiate();

}
