/*
 * Adapts the XWE workflow engine to the kernel's IWorkflowFacadeService. Callers pass kernel-level
 * handles (IdClassPair workflow objects, IWorkflowTask uids, IBusinessProcessDefinition
 * identities); the class resolves them to XWE entities through XWEQuerier, changes them through
 * XWEPersister, and reads each process's task definitions (type, order, roles, form bean) from
 * XWECache. Read paths query task instances, narrow them with the IFacadeTaskFilter and map each
 * into a task view through fillWorkflowTask plus extra setters; the process instance view comes
 * from BusinessProcessInstanceBuilder. The task actions (start, finish, abort, suspend, cancel)
 * resolve the instance, call the persister, then mirror the new state onto the caller's task when
 * it is a BaseWorkflowTask. Engine exceptions become WorkflowException or its not-found
 * subclasses, mostly with translatable labels, and the filter and builder must be set through
 * their setters before use.
 */
package com.dradenor.suite.xwe;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.ITaskProgressInformation;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowRole;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.SimpleObjectRetriever;
import com.dradenor.suite.kernel.workflow.TaskDeadLineImpl;
import com.dradenor.suite.kernel.workflow.TextTaskProgressInformation;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.datasource.IWorkflowCriteriaBuilder;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.exception.WorkflowProcessNotFoundException;
import com.dradenor.suite.kernel.workflow.exception.WorkflowTaskNotFoundException;
import com.dradenor.suite.kernel.workflow.impl.WorkflowRoleImpl;
import com.dradenor.suite.kernel.workflow.impl.objects.BusinessProcessDefinitionImpl;
import com.dradenor.suite.kernel.workflow.impl.objects.BusinessProcessInstanceImpl;
import com.dradenor.suite.kernel.workflow.impl.objects.WorkflowTaskDefinitionImpl;
import com.dradenor.suite.kernel.workflow.services.TaskDueDateService;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IFollowUpWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IFullWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IUserWorkflowTask;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.xwe.domain.XWEAction;
import com.dradenor.suite.xwe.domain.XWEProcessDefinition;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.exception.XWEDeleteProcessException;
import com.dradenor.suite.xwe.exception.XWEProcessInstanceNotFoundException;
import com.dradenor.suite.xwe.exception.XWEProcessInstancesFoundException;
import com.dradenor.suite.xwe.exception.XWERuntimeException;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.exception.XWETaskInstanceNotFoundException;
import com.dradenor.suite.xwe.internal.BusinessProcessInstanceBuilder;
import com.dradenor.suite.xwe.internal.IFacadeTaskFilter;
import com.dradenor.suite.xwe.internal.MetadataForTaskEntity;
import com.dradenor.suite.xwe.obj.DashboardProjectionObject;
import com.dradenor.suite.xwe.obj.XWETask;
import com.dradenor.suite.xwe.task.BaseWorkflowTask;
import com.dradenor.suite.xwe.task.ExecutedWorkflowTask;
import com.dradenor.suite.xwe.task.FollowUpWorkflowTask;
import com.dradenor.suite.xwe.task.FullWorkflowTask;
import com.dradenor.suite.xwe.task.OpenWorkflowTask;
import com.dradenor.suite.xwe.task.OpenableWorkflowTask;
import com.dradenor.suite.xwe.task.ProcessOptionWorkflowTask;
import com.dradenor.suite.xwe.task.UserWorkflowTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link IWorkflowFacadeService} based on {@link XWEQuerier}, {@link XWEPersister} and {@link XWECache}.
 */
public final class XWEWorkflowFacadeServiceImpl implements IWorkflowFacadeService {

    /**
     * Read side of the engine: lookups of process definitions, process instances, task instances
     * and variables in this class go through it.
     */
    @Autowired
    private XWEQuerier querier;

    /**
     * Write side: starts, ends and deletes processes, drives task state transitions, stores
     * variables, reassigns participants and updates task instances.
     */
    @Autowired
    private XWEPersister persister;

    /**
     * Source of per-process metadata, looked up by description class name or by a process or task
     * instance; its task definitions supply type, order, roles and form panel bean name.
     */
    @Autowired
    private XWECache xweCache;

    /**
     * Handed out through getWorkflowCriteriaBuilder.
     */
    @Autowired
    private IWorkflowCriteriaBuilder workflowCriteriaBuilder;
    
    @Autowired
    NServiceRegister serviceRegister;

    /**
     * Stores due dates keyed by process instance id and task name; read by getDeadline and written
     * by saveDeadLines.
     */
    @Autowired
    protected TaskDueDateService taskDueDateService;

    /**
     * Passed to MetadataForTaskEntity to work out which entity classes the dashboard may list
     * tasks for.
     */
    @Autowired
    protected PermissionService permissionService;

    private IParticipantStoreStatelessService participantStoreStatelessService = new ParticipantStoreStatelessServiceImpl();

    /**
     * Loads the actions of finished and suspended-and-unlocked task instances for the
     * executed-task history.
     */
    @Autowired
    private XWETaskInstanceServiceImpl xweTaskInstanceService;

    /**
     * Decides which queried task instances count as dashboard, follow-up, process option or open
     * tasks. It has no other initialisation than setTaskFilter, so that setter must run before any
     * method that filters or suspends.
     */
    private IFacadeTaskFilter taskFilter;

    /**
     * Turns an XWEProcessInstance plus an optional workflow object into the kernel view; set
     * through setBpiBuilder and needed by every path that builds task or process views.
     */
    BusinessProcessInstanceBuilder bpiBuilder;

    @Override
    public IBusinessProcessInstance getBusinessProccessInstanceByUID(String uid) {
        XWEProcessInstance processInstance = null;
        try {
            // A missing instance becomes WorkflowProcessNotFoundException with the processNotFound
            // label and the engine exception as cause.
            processInstance = querier.findProcessInstance(uid);
        } catch (XWEProcessInstanceNotFoundException e) {
            throw new WorkflowProcessNotFoundException(new TranslatableLabel("workflowException.processNotFound"), e);
        }
        // A uid alone names no workflow object, so null is passed as the workflow object.
        return createBusinessProcessInstance(processInstance, null);
    }

    /**
     * Reads a process variable through the task instance the task's uid names, in whatever state
     * it is; unlike setVariableValue it does not require a running task.
     */
    @Override
    @Transactional(readOnly = true)
    public Object getVariableValue(IWorkflowTask workflowTask, String variableName) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = querier.findTaskInstance(workflowTask.getUid().getValue());
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        return querier.loadVariable(taskInstance, variableName);
    }

    /**
     * Writing needs a task in one of the running states; a task the querier does not find among
     * them surfaces as WorkflowTaskNotFoundException.
     */
    @Override
    @Transactional
    public void setVariableValue(IWorkflowTask workflowTask, String variableName, Object variableValue) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = querier.findTaskInstanceInRunningStates(workflowTask.getUid().getValue());
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        persister.storeVariable(taskInstance, variableName, variableValue);
    }

    /**
     * Builds one kernel definition per XWE definition supported by the class, with the process
     * name as identity and the process scope as module; task definitions, chart location and state
     * calculator come from the cached metadata.
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<IBusinessProcessDefinition> getAvailableProcessDefinitions(Class<? extends IWorkflowObject> workflowObjectClass) {
        List<IBusinessProcessDefinition> bpdList = new ArrayList<IBusinessProcessDefinition>();
        for (XWEProcessDefinition xwepd : querier.findProcessDefinitions(workflowObjectClass)) {
            BusinessProcessDefinitionImpl bpd = new BusinessProcessDefinitionImpl(xwepd.getProcessName(), xwepd.getProcessScope(), workflowObjectClass);
            bpd.setIdentity(xwepd.getProcessName());
            bpd.setModule(xwepd.getProcessScope());
            try {
                // Because bpdList.add is the last step in this try, a failure anywhere above it
                // leaves the list unchanged for this definition while later definitions are still
                // processed.
                IXWEProcessMetaData metaData = xweCache.getProcessMetaData(xwepd.getDescriptionClassName());
                List<IWorkflowTaskDefinition> taskDefList = new ArrayList<IWorkflowTaskDefinition>();
                for (XWETask task : metaData.getAllWorkflowTasks()) {
                    taskDefList.add(convertToWorkflowTaskDefinition(bpd, task));
                }
                bpd.setTaskDefinitions(taskDefList);
                bpd.setWorkflowChartLocation(metaData.chartResourcePropertyName());
                bpd.setWorkflowObjectStateCalculator(metaData.getWorkflowObjectStateCalculator());
                bpdList.add(bpd);
            } catch (XWERuntimeException e) {
                // simply not added if not found / if some problem occurs
            }
        }
        return bpdList;
    }

    /**
     * Both checks throw the same message; a definition whose identity is null or blank is rejected
     * before the persister is touched.
     */
    @Override
    @Transactional
    public IBusinessProcessInstance startWorkflowProcess(IdClassPair workflowObject, IBusinessProcessDefinition businessProcessDefinition,
            Map<String, Object> startVariables) {
        if (workflowObject == null || businessProcessDefinition == null) {
            throw new IllegalArgumentException("Business object or its workflow type is not defined");
        } else if (StringUtil.isNullOrBlank(businessProcessDefinition.getIdentity())) {
            throw new IllegalArgumentException("Business object or its workflow type is not defined");
        } else {
            String identity;
            try {
                // The persister returns the new instance identity, which becomes the identity of
                // the returned view; the view is assembled from the given definition, not read
                // back from the store.
                identity = persister.startProcess(workflowObject, businessProcessDefinition.getIdentity(), businessProcessDefinition.getModule(),
                        startVariables);
                BusinessProcessInstanceImpl bpi = new BusinessProcessInstanceImpl(identity, workflowObject, businessProcessDefinition.getIdentity(),
                        businessProcessDefinition.getWorkflowChartLocation(), businessProcessDefinition.getWorkflowObjectStateCalculator());
                bpi.setModule(businessProcessDefinition.getModule());
                return bpi;
            } catch (XWEStartProcessException e) {
                throw new WorkflowException(e);
            }
        }
    }

    /**
     * Returns null when the object belongs to no process, and fails with the
     * processesForEntityTooMany label when the querier finds more than one instance for it.
     */
    @Override
    @Transactional(readOnly = true)
    public IBusinessProcessInstance getBusinessProcessInstance(IdClassPair workflowObject) {
        XWEProcessInstance pi = null;
        try {
            pi = querier.findProcessInstance(workflowObject);
        } catch (XWEProcessInstancesFoundException e) {
            throw new WorkflowException(new TranslatableLabel("workflowException.processesForEntityTooMany"));
        }
        if (pi == null) { // workflow object is not a member of any process instance
            return null;
        }
        IBusinessProcessInstance bpi = createBusinessProcessInstance(pi, workflowObject);
        return bpi;
    }

    /**
     * Ends the object's process instance; unlike getBusinessProcessInstance, an object in no
     * process gives an exception rather than null.
     */
    @Override
    @Transactional
    public void abortWorkflowProcess(IdClassPair workflowObject) {
        XWEProcessInstance pi = null;
        pi = querier.findProcessInstance(workflowObject);
        if (pi == null) {
            throw new WorkflowProcessNotFoundException();
        } else {
            persister.endProcess(pi);
        }
    }

    /**
     * Deletion failures are wrapped in WorkflowException with the engine exception as cause.
     */
    @Override
    @Transactional
    public void deleteWorkflowProcess(IdClassPair workflowObject) {
        try {
            persister.deleteProcess(workflowObject);
        } catch (XWEDeleteProcessException e) {
            throw new WorkflowException(e);
        }
    }

    /**
     * Builds the account's dashboard list in three steps: restrict to the task entity classes the
     * permission service yields, query the account's running task instances on those classes as
     * projections, then let the task filter trim them, given size, before mapping each to a user
     * task.
     */
    @Override
    @SuppressWarnings({ "unchecked", "ConstantConditions" })
    @Transactional(readOnly = true)
    public List<IUserWorkflowTask> getUserTaskListForDashBoard(final Account account, final Integer size, final String module) {
        if (account == null) {
            throw new IllegalArgumentException("account cannot be null");
        }

        // Tasks on objects the account may not view show the hidden label as the object title.
        final String HIDDEN_LABEL = HiddenLabel.getHiddenTranslation();
        // An empty class set short-circuits to an empty list, so no query runs with an empty class
        // restriction.
        MetadataForTaskEntity metadataForTaskEntity = new MetadataForTaskEntity(permissionService);
        Set workflowTaskEntityClasses = metadataForTaskEntity.getTaskEntityClasses();
        if (CollectionUtils.isEmpty(workflowTaskEntityClasses)) {
            return Lists.newArrayList();
        }

        List<DashboardProjectionObject> dashboardProjectionObjectList = querier.findTaskInstancesInRunningStatesForAccount(account, workflowTaskEntityClasses);
        List<DashboardProjectionObject> filteredObjects = taskFilter.filterDashboardTasks(dashboardProjectionObjectList, size);
        // Collections2.transform returns a lazy view; copying it into a new list applies
        // XWEWorkflowFacadeServiceImpl$1 to each projection right here, inside the read-only
        // transaction, rather than later when the caller iterates.
        return Lists.newArrayList(Collections2.transform(filteredObjects, new XWEWorkflowFacadeServiceImpl$1(this, account, HIDDEN_LABEL)));
    }

    /**
     * Follow-up tasks are the account's task instances on the object that pass
     * filterFollowUpTasks, returned in definition order as openable tasks with form panel bean and
     * linked object retriever filled.
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<IFollowUpWorkflowTask> getFollowUpTasks(final Account account, final IdClassPair workflowObject) {
        // get all task instances for workflow object and account
        final List<XWETaskInstance> taskInstances = querier.findTaskInstancesForWorkflowObjectAndAccount(workflowObject, account);
        // filtered task instances
        final Collection<XWETaskInstance> filteredTaskInstances = taskFilter.filterFollowUpTasks(taskInstances);
        final List<IFollowUpWorkflowTask> followUpWorkflowTasks = new ArrayList<IFollowUpWorkflowTask>();

        for (XWETaskInstance taskInstance : sortTasksByOrder(filteredTaskInstances)) {
            FollowUpWorkflowTask workflowTask = new FollowUpWorkflowTask();
            // Each task gets its own process instance view built from its own process instance,
            // with the caller's workflow object attached.
            IBusinessProcessInstance bpi = createBusinessProcessInstance(taskInstance.getProcessInstance(), workflowObject);
            fillWorkflowTask(workflowTask, taskInstance, bpi);
            fillOpenable(workflowTask, taskInstance);
            followUpWorkflowTasks.add(workflowTask);
        }
        return followUpWorkflowTasks;
    }

    /**
     * Same shape as getFollowUpTasks, but over all task instances of the object regardless of
     * account, filtered to spontaneous tasks, which the kernel types as process options.
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<IProcessOptionWorkflowTask> getProcessOptionTasks(final IdClassPair workflowObject) {
        // get all task instances for workflow object
        final List<XWETaskInstance> taskInstances = querier.findTaskInstancesForWorkflowObject(workflowObject);
        // filtered task instances
        final Collection<XWETaskInstance> filteredTaskInstances = taskFilter.filterSpontaneousTasks(taskInstances);
        final List<IProcessOptionWorkflowTask> processOptionWorkflowTasks = new ArrayList<IProcessOptionWorkflowTask>();

        for (XWETaskInstance taskInstance : sortTasksByOrder(filteredTaskInstances)) {
            ProcessOptionWorkflowTask workflowTask = new ProcessOptionWorkflowTask();
            IBusinessProcessInstance bpi = createBusinessProcessInstance(taskInstance.getProcessInstance(), workflowObject);
            fillWorkflowTask(workflowTask, taskInstance, bpi);
            fillOpenable(workflowTask, taskInstance);
            processOptionWorkflowTasks.add(workflowTask);
        }
        return processOptionWorkflowTasks;
    }

    /**
     * Returns a HashSet, so callers get no order; each open task also carries the system-task
     * flag, candidate roles, participants, participant groups and deadline.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<IOpenWorkflowTask> getOpenTasks(final IdClassPair workflowObject) {
        // get all task instances for workflow object
        final List<XWETaskInstance> taskInstances = querier.findTaskInstancesForWorkflowObject(workflowObject);
        // filtered task instances
        final Collection<XWETaskInstance> filteredTaskInstances = taskFilter.filterOpenTasks(taskInstances);
        final Set<IOpenWorkflowTask> openWorkflowTasks = new HashSet<IOpenWorkflowTask>();

        Collection<XWETask> tasks = null;
        Collection<XWETask> specificTasks = null;
        for (XWETaskInstance taskInstance : filteredTaskInstances) {
            // Task definitions are resolved once, from the first instance's process metadata, and
            // reused for every later instance; with no filtered instances the loop never runs and
            // both stay null.
            if (tasks == null) {
                IXWEProcessMetaData processMetaData = xweCache.getProcessMetaData(taskInstance);
                tasks = processMetaData.getAllWorkflowTasks();
                specificTasks = processMetaData.specificGeneralTasks();
            }
            OpenWorkflowTask workflowTask = new OpenWorkflowTask();
            IBusinessProcessInstance bpi = createBusinessProcessInstance(taskInstance.getProcessInstance(), workflowObject);
            fillWorkflowTask(workflowTask, taskInstance, bpi);
            Optional<XWETask> xweTask = getTaskDefinitionByIdentity(workflowTask.getTaskName(), tasks, specificTasks);
            // A task counts as system only when a definition with its name exists and has type
            // SYSTEM; an unknown name gives false.
            workflowTask.setSystemTask(xweTask.isPresent() && xweTask.get().getTaskType() == XWETask.XWETaskType.SYSTEM);
            // this must be used, because task instance is in different transaction than workflow task
            // contains participant group, which is in different transaction from task instance
            Hibernate.initialize(taskInstance.getCandidateRoles());
            Hibernate.initialize(taskInstance.getParticipants());
            Hibernate.initialize(taskInstance.getParticipantGroups());
            // Forcing the lazy collections above while the session is open lets the view read them
            // after the read-only transaction ends; without it Hibernate throws
            // LazyInitializationException on later access.
            workflowTask.setCandidateRoles(taskInstance.getCandidateRoles());
            workflowTask.setResponsibleList(taskInstance.getParticipants());
            workflowTask.setResponsibleGroupList(taskInstance.getParticipantGroups());
            // The process id as a string serves as the process identity for the due-date lookup; a
            // due date on the instance itself wins over a stored TaskDueDate.
            workflowTask.setDeadline(getDeadline(String.valueOf(taskInstance.getProcessInstance().getId()), taskInstance));
            openWorkflowTasks.add(workflowTask);
        }
        return openWorkflowTasks;
    }

    /**
     * Only FINISHED instances are read, so canceled tasks, which convertToState also reports as
     * FINISHED, are not listed here.
     */
    @Override
    @Transactional(readOnly = true)
    public List<IExecutedWorkflowTask> getExecutedTasks(final IdClassPair workflowObject) {
        // get all finished task instances for workflow object
        final Collection<XWETaskInstance> filteredTaskInstances = querier.findTaskInstances(workflowObject, Arrays.asList(XWETaskInstanceState.FINISHED));
        final List<IExecutedWorkflowTask> executedWorkflowTasks = new ArrayList<IExecutedWorkflowTask>();
        for (XWETaskInstance taskInstance : filteredTaskInstances) {
            ExecutedWorkflowTask ewTask = new ExecutedWorkflowTask();
            IBusinessProcessInstance bpi = createBusinessProcessInstance(taskInstance.getProcessInstance(), workflowObject);
            fillWorkflowTask(ewTask, taskInstance, bpi);
            ewTask.setEndedBy(taskInstance.getEndedBy());
            ewTask.setEndedDate(taskInstance.getEndDate());
            ewTask.setTaskComment(taskInstance.getTaskComment());
            ewTask.setDeadline(getDeadline(bpi.getIdentity(), taskInstance));
            // Duration is whole days, truncated by integer division: started 09:00 on day one and
            // ended 08:00 on day three is 47 hours, 169,200,000 ms, which divides to 1. The
            // product 86,400,000 fits in an int before widening to long.
            final long millisecondsInDay = 1000 * 60 * 60 * 24;
            ewTask.setDuration((int) ((taskInstance.getEndDate().getTime() - taskInstance.getStartDate().getTime()) / millisecondsInDay));
            executedWorkflowTasks.add(ewTask);
        }
        return executedWorkflowTasks;
    }

    /**
     * Produces one entry per action, not per task instance, so an instance with several qualifying
     * actions appears several times; state, ending account and dates come from the action, while
     * name, uid and comment come from its task instance.
     */
    @Override
    @Transactional(readOnly = true)
    public List<IExecutedWorkflowTask> getExecutedAndSuspendedAndUnlockedTasks(final IdClassPair workflowObject) {
        // get actions of finished and suspended-and-unlocked task instances for workflow object
        final Collection<XWEAction> actions = xweTaskInstanceService.loadSuspendAndUnlockedAndFinishedTaskInstancesActions(workflowObject);
        final List<IExecutedWorkflowTask> executedWorkflowTasks = new ArrayList<IExecutedWorkflowTask>();
        Collection<XWETask> tasks = null;
        Collection<XWETask> specificTasks = null;
        for (XWEAction action : actions) {
            // As in getOpenTasks, definitions come from the first action's task instance metadata
            // and are reused for all actions.
            if (tasks == null) {
                IXWEProcessMetaData processMetaData = xweCache.getProcessMetaData(action.getTaskInstance());
                tasks = processMetaData.getAllWorkflowTasks();
                specificTasks = processMetaData.specificGeneralTasks();
            }
            ExecutedWorkflowTask ewTask = new ExecutedWorkflowTask();
            IBusinessProcessInstance bpi = createBusinessProcessInstance(action.getTaskInstance().getProcessInstance(), workflowObject);
            fillWorkflowTask(ewTask, action.getTaskInstance(), bpi);
            Optional<XWETask> xweTask = getTaskDefinitionByIdentity(ewTask.getTaskName(), tasks, specificTasks);
            ewTask.setSystemTask(xweTask.isPresent() && xweTask.get().getTaskType() == XWETask.XWETaskType.SYSTEM);
            // The state is the action's current state, so a suspended-and-unlocked entry reports
            // SUSPENDED rather than FINISHED.
            ewTask.setTaskState(convertToState(action.getCurState()));
            ewTask.setEndedBy(action.getAccount());
            ewTask.setEndedDate(action.getEndDate());
            ewTask.setTaskComment(action.getTaskInstance().getTaskComment());
            ewTask.setDeadline(getDeadline(bpi.getIdentity(), action.getTaskInstance()));
            final long millisecondsInDay = 1000 * 60 * 60 * 24;
            // Same whole-day truncation as getExecutedTasks, measured between the action's start
            // and end dates.
            ewTask.setDuration((int) ((action.getEndDate().getTime() - action.getStartDate().getTime()) / millisecondsInDay));
            executedWorkflowTasks.add(ewTask);
        }
        return executedWorkflowTasks;
    }

    /**
     * Guava's checks reject a null identity with NullPointerException and a null or blank value
     * with IllegalArgumentException before the querier is asked.
     */
    @Override
    public boolean hasTaskAnotherAssignees(WorkflowTaskIdentity taskIdentity, AbstractAccountEntity assignee) {
	Preconditions.checkNotNull(taskIdentity);
	Preconditions.checkArgument(StringUtil.notNullOrBlank(taskIdentity.getValue()));
	return querier.hasAnotherAssigneesForTaskByIdentity(taskIdentity.getValue(), assignee);
    }

    /**
     * Differs from findWorkflowTasksByNameAndUser only in passing null as the account.
     */
    @Override
    public Collection<IWorkflowTask> findWorkflowTasksByName(IBusinessProcessInstance instance, String taskName) {
        return findWorkflowTasksByName(instance, taskName, null);
    }

    @Override
    public Collection<IWorkflowTask> findWorkflowTasksByNameAndUser(IBusinessProcessInstance instance, String taskName, Account account) {
        return findWorkflowTasksByName(instance, taskName, account);
    }

    /**
     * Lists running task instances of the instance's workflow object with the given name, for the
     * given account when one is passed, as openable tasks; each view reuses the caller's process
     * instance rather than building a new one.
     */
    @Transactional(readOnly = true)
    private Collection<IWorkflowTask> findWorkflowTasksByName(IBusinessProcessInstance instance, String workflowTaskName, Account assinged) {
        Collection<IWorkflowTask> workflowTasks = new ArrayList<IWorkflowTask>();
        for (XWETaskInstance taskInstance : querier.findTaskInstances(instance.getWorkflowIdClassPair(), workflowTaskName, assinged,
                XWEQuerier.getRunningStates())) {
            OpenableWorkflowTask workflowTask = new OpenableWorkflowTask();
            fillWorkflowTask(workflowTask, taskInstance, instance);
            fillOpenable(workflowTask, taskInstance);
            workflowTasks.add(workflowTask);
        }
        return workflowTasks;
    }

    /**
     * findTaskInstance returns only running instances whose definition is spontaneous or system,
     * or whose participants include the current user; anything else is reported as not found.
     */
    @Override
    @Transactional
    public void startWorkflowTask(IWorkflowTask workflowTask) throws WorkflowException {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = findTaskInstance(workflowTask);
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        if (taskInstance == null) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"));
        }
        try {
            persister.startTask(taskInstance);
        } catch (XWETaskActionException e) {
            throw new WorkflowException(e);
        }
        // The caller's object reflects STARTED only when it is a BaseWorkflowTask; other
        // implementations keep their old state.
        if (workflowTask instanceof BaseWorkflowTask) {
            ((BaseWorkflowTask) workflowTask).setTaskState(WorkflowTaskState.STARTED);
        }
    }

    @Override
    @Transactional
    public void finishWorkflowTask(IWorkflowTask workflowTask, String comment) throws WorkflowException {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = findTaskInstance(workflowTask);
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        try {
            // A null or blank comment leaves any stored comment unchanged; a non-blank one is set
            // on the entity before finishTask, so the finish step sees it.
            if (StringUtil.notNullOrBlank(comment)) {
                taskInstance.setTaskComment(comment);
            }
            persister.finishTask(taskInstance);
        } catch (XWETaskActionException e) {
            throw new WorkflowException(e);
        }
        if (workflowTask instanceof BaseWorkflowTask) {
            ((BaseWorkflowTask) workflowTask).setTaskState(WorkflowTaskState.FINISHED);
        }
    }

    /**
     * Same lookup rules as startWorkflowTask; on success the caller's BaseWorkflowTask is marked
     * ABORTED.
     */
    @Override
    @Transactional
    public void abortWorkflowTask(IWorkflowTask workflowTask) throws WorkflowException {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = findTaskInstance(workflowTask);
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        try {
            persister.abortTask(taskInstance);
        } catch (XWETaskActionException e) {
            throw new WorkflowException(e);
        }
        if (workflowTask instanceof BaseWorkflowTask) {
            ((BaseWorkflowTask) workflowTask).setTaskState(WorkflowTaskState.ABORTED);
        }
    }

    /**
     * Must be called before any method that filters task instances or suspends a task.
     */
    public void setTaskFilter(IFacadeTaskFilter taskFilter) {
        this.taskFilter = taskFilter;
    }

    /**
     * @param workflowTask
     *            workflow task, which should be or must be suspended
     * @param isLocked
     *            flag, if {@code true}, the task should be locked, if {@code false} suspended (unlocked)
     */
    private void suspendWorkflowTask(IWorkflowTask workflowTask, boolean isLocked) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = findTaskInstance(workflowTask);
            // if task instance is PROCESS OPTION task, it cannot be suspended
            if (taskFilter.filterSpontaneousTasks(Arrays.asList(taskInstance)).size() == 1) {
                // A single-element list passes the spontaneous filter only when the task is a
                // process option task, so a size of one rejects it; this WorkflowException is not
                // caught by the catch below.
                throw new WorkflowException(new TranslatableLabel("workflowException.processOptionSuspend"));
            }
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        try {
            // Locked and unlocked suspension use different persister calls, but both leave the
            // caller's task marked SUSPENDED.
            if (isLocked) {
                persister.suspendAndLockTask(taskInstance);
            } else {
                persister.suspendAndUnlockTask(taskInstance);
            }
        } catch (XWETaskActionException e) {
            throw new WorkflowException(e);
        }
        if (workflowTask instanceof BaseWorkflowTask) {
            ((BaseWorkflowTask) workflowTask).setTaskState(WorkflowTaskState.SUSPENDED);
        }
    }

    /**
     * Both public suspend methods only choose the lock flag for suspendWorkflowTask and carry the
     * transaction boundary themselves.
     */
    @Override
    @Transactional
    public void suspendAndLockWorkflowTask(IWorkflowTask workflowTask) throws WorkflowException {
        suspendWorkflowTask(workflowTask, true);
    }

    @Override
    @Transactional
    public void suspendAndUnlockWorkflowTask(IWorkflowTask workflowTask) {
        suspendWorkflowTask(workflowTask, false);
    }

    /**
     * On success the caller's BaseWorkflowTask becomes CANCELED, although reading the same
     * instance back later maps CANCELED to FINISHED through convertToState.
     */
    @Override
    @Transactional
    public void cancelWorkflowTask(IWorkflowTask workflowTask) throws WorkflowException {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = findTaskInstance(workflowTask);
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        try {
            persister.cancelTask(taskInstance);
        } catch (XWETaskActionException e) {
            throw new WorkflowException(e);
        }
        if (workflowTask instanceof BaseWorkflowTask) {
            ((BaseWorkflowTask) workflowTask).setTaskState(WorkflowTaskState.CANCELED);
        }
    }

    /**
     * Lists one deadline per due-date task definition, mandatory or optional, of the object's
     * process, in the definitions' natural order; the date is the stored TaskDueDate, or null when
     * none was saved. An object in no process gets an empty list.
     */
    @Override
    public List<ITaskDeadLine> getDeadLines(IdClassPair workflowObject) {
        if (workflowObject == null) {
            throw new IllegalArgumentException("Business object is not defined");
        }
        XWEProcessInstance pi = null;
        pi = querier.findProcessInstance(workflowObject);
        if (pi == null) { // workflow object is not a member of any process instance
            return Collections.emptyList();
        }
        IXWEProcessMetaData metaData = xweCache.getProcessMetaData(pi);
        List<ITaskDeadLine> taskDeadLines = new ArrayList<ITaskDeadLine>();
        // Sorting a copy leaves the collection held by the cached metadata in its own order.
        List<XWETask> xweTaskList = new ArrayList<XWETask>(metaData.getAllWorkflowTasks());
        Collections.sort(xweTaskList);
        for (XWETask task : xweTaskList) {
            if (task.getTaskType() == XWETask.XWETaskType.DUEDATE_MANDATORY || task.getTaskType() == XWETask.XWETaskType.DUEDATE_OPTIONAL) {
                TaskDeadLineImpl taskDeadLine = new TaskDeadLineImpl(task.getTaskIdentity(), getDeadline(String.valueOf(pi.getId()),
                        task.getTaskIdentity()));
                taskDeadLines.add(taskDeadLine);
            }
        }
        return taskDeadLines;
    }

    /**
     * Each given deadline is matched by name against the due-date task definitions; names of other
     * tasks or unknown names are ignored. An object in no process makes the call a no-op.
     */
    @Override
    public void saveDeadLines(IdClassPair workflowObject, Collection<ITaskDeadLine> deadLines) {
        if (workflowObject == null) {
            throw new IllegalArgumentException("Business object is not defined");
        }
        XWEProcessInstance pi = null;
        pi = querier.findProcessInstance(workflowObject);
        if (pi == null) { // workflow object is not a member of any process instance
            return;
        }
        IXWEProcessMetaData metaData = xweCache.getProcessMetaData(pi);
        for (ITaskDeadLine taskDeadLine : deadLines) {
            for (XWETask task : metaData.getAllWorkflowTasks()) {
                if (task.getTaskType() == XWETask.XWETaskType.DUEDATE_MANDATORY || task.getTaskType() == XWETask.XWETaskType.DUEDATE_OPTIONAL) {
                    if (taskDeadLine.getTaskName().equals(task.getTaskIdentity())) {
                        TaskDueDate taskDueDate = taskDueDateService.findTaskDueDate(String.valueOf(pi.getId()), taskDeadLine.getTaskName());
                        // With nothing stored yet a fresh TaskDueDate is filled; otherwise the
                        // found one is overwritten with the new date, process id and task name,
                        // then saved.
                        taskDueDate = taskDueDate == null ? new TaskDueDate() : taskDueDate;
                        taskDueDate.setDueDate(taskDeadLine.getDeadLine());
                        taskDueDate.setProcessInstanceUUID(pi.getId());
                        taskDueDate.setTaskName(taskDeadLine.getTaskName());
                        taskDueDateService.saveOrUpdate(taskDueDate);
                    }
                }
            }
        }
    }

    /**
     * Accepts a task in any state; the participants are initialized through a DAO so the returned
     * set is loaded before the read-only transaction closes.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Account> getWorkflowTaskAssignees(IWorkflowTask workflowTask) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = querier.findTaskInstance(workflowTask.getUid().getValue());
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
        dao.initialize(taskInstance.getParticipants());
        return taskInstance.getParticipants();
    }

    /**
     * Only running tasks can be reassigned; the assignees are copied into a HashSet, so duplicates
     * collapse and a null collection fails in the HashSet constructor.
     */
    @Override
    @Transactional
    public void setWorkflowTaskAssignees(IWorkflowTask workflowTask, Collection<Account> assignees) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = querier.findTaskInstanceInRunningStates(workflowTask.getUid().getValue());
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        try {
            persister.reassignTaskParticipants(taskInstance, new HashSet<Account>(assignees));

            // a started task is reported as suspended after its participants were reassigned
            if (workflowTask instanceof BaseWorkflowTask && workflowTask.getTaskState() == WorkflowTaskState.STARTED) {
                ((BaseWorkflowTask) workflowTask).setTaskState(WorkflowTaskState.SUSPENDED);
            }
        } catch (XWETaskActionException e) {
            throw new WorkflowException(e);
        }
    }

    /**
     * The uid is simply the instance identity.
     */
    @Override
    public String getBusinesProcessInstanceUID(IBusinessProcessInstance instance) {
        return instance.getIdentity();
    }

    /**
     * Builds the kernel definition from the process definition the object is bound to; unlike
     * getAvailableProcessDefinitions only task definitions are filled, and a lookup failure
     * becomes a WorkflowException without cause or label.
     */
    @Override
    @Transactional(readOnly = true)
    public IBusinessProcessDefinition getRuntimeProcessDefinitionForObject(IdClassPair workflowObject) {
        XWEProcessDefinition pd = null;
        try {
            pd = querier.findProcessDefinition(workflowObject);
        } catch (XWERuntimeException e) {
            throw new WorkflowException();
        }
        BusinessProcessDefinitionImpl bpd = new BusinessProcessDefinitionImpl(pd.getProcessName(), pd.getProcessScope(), (Class) workflowObject.getClazz());
        bpd.setIdentity(pd.getProcessName());
        bpd.setModule(pd.getProcessScope());
        IXWEProcessMetaData metaData = xweCache.getProcessMetaData(pd.getDescriptionClassName());
        List<IWorkflowTaskDefinition> taskDefinitions = new ArrayList<IWorkflowTaskDefinition>();
        for (XWETask task : metaData.getAllWorkflowTasks()) {
            taskDefinitions.add(convertToWorkflowTaskDefinition(bpd, task));
        }
        bpd.setTaskDefinitions(taskDefinitions);
        return bpd;
    }

    /**
     * Returns the role names of the matching task definition as WorkflowRoleImpl objects; a null
     * task definition, a null process definition on it, no stored process definition or no task
     * with that name each give an empty set.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<IWorkflowRole> getWorkflowRoles(IWorkflowTaskDefinition workflowTaskDefinition) {
        if (workflowTaskDefinition != null && workflowTaskDefinition.getBusinessProcessDefinition() != null) {
            IBusinessProcessDefinition bpd = workflowTaskDefinition.getBusinessProcessDefinition();
            XWEProcessDefinition pd = querier.findProcessDefinition(bpd.getSupportedClass(), bpd.getIdentity(), bpd.getModule());
            if (pd == null) { // no process definition found
                return Collections.emptySet();
            } else {
                for (XWETask task : xweCache.getProcessMetaData(pd.getDescriptionClassName()).getAllWorkflowTasks()) {
                    if (task.getTaskIdentity().equals(workflowTaskDefinition.getTaskName())) { // workflow task definition found
                        Set<IWorkflowRole> roles = new HashSet<IWorkflowRole>();
                        for (String role : task.getRoles()) {
                            roles.add(new WorkflowRoleImpl(role));
                        }
                        return roles;
                    }
                }
            }
        }
        return Collections.emptySet();
    }

    /**
     * SPONTANEOUS maps to PROCESS_OPTION, and any type not listed falls back to SIMPLE instead of
     * failing.
     */
    private IWorkflowTaskDefinition.WorkflowTaskType convertToType(XWETask.XWETaskType taskType) {
        switch (taskType) {
        case SIMPLE:
            return IWorkflowTaskDefinition.WorkflowTaskType.SIMPLE;
        case DUEDATE_MANDATORY:
            return IWorkflowTaskDefinition.WorkflowTaskType.DUEDATE_MANDATORY;
        case DUEDATE_OPTIONAL:
            return IWorkflowTaskDefinition.WorkflowTaskType.DUEDATE_OPTIONAL;
        case SPONTANEOUS:
            return IWorkflowTaskDefinition.WorkflowTaskType.PROCESS_OPTION;
        case SYSTEM:
            return IWorkflowTaskDefinition.WorkflowTaskType.SYSTEM;
        default:
            return IWorkflowTaskDefinition.WorkflowTaskType.SIMPLE;
        }
    }

    /**
     * SCHEDULED and INITIATED both read as READY and CANCELED reads as FINISHED, so the kernel
     * state cannot tell them apart; an unlisted engine state throws WorkflowException.
     */
    private WorkflowTaskState convertToState(XWETaskInstanceState taskInstanceState) {
        switch (taskInstanceState) {
        case SCHEDULED:
            return WorkflowTaskState.READY;
        case INITIATED:
            return WorkflowTaskState.READY;
        case STARTED:
            return WorkflowTaskState.STARTED;
        case SUSPENDED:
            return WorkflowTaskState.SUSPENDED;
        case FINISHED:
            return WorkflowTaskState.FINISHED;
        case ABORTED:
            return WorkflowTaskState.ABORTED;
        case CANCELED:
            return WorkflowTaskState.FINISHED;
        default:
            throw new WorkflowException();
        }
    }

    /**
     * Fills the fields every task view shares; the uid is the instance's numeric id as a string,
     * which is what the querier lookups later receive from getUid().getValue().
     */
    private void fillWorkflowTask(BaseWorkflowTask workflowTask, XWETaskInstance taskInstance, IBusinessProcessInstance bpi) {
        workflowTask.setTaskExecutor(taskInstance.getExecutingBy());
        workflowTask.setTaskName(taskInstance.getTaskName());
        workflowTask.setTaskState(convertToState(taskInstance.getTaskState()));
        workflowTask.setUid(new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
        workflowTask.setBusinessProcessInstance(bpi);
        workflowTask.setTaskLabel(taskInstance.getTaskLabel());
    }

    /**
     * Delegates to bpiBuilder, which must have been set; the uid-based lookups pass null as the
     * workflow object.
     */
    private IBusinessProcessInstance createBusinessProcessInstance(XWEProcessInstance processInstance, IdClassPair workflowObject) {
        return bpiBuilder.buildBusinessProcessInstance(processInstance, workflowObject);
    }

    /**
     * The form panel bean comes from the process definition's metadata, matched by task name; the
     * retriever is set only when the instance links an object.
     */
    private void fillOpenable(OpenableWorkflowTask wTask, XWETaskInstance taskInstance) {
        fillFormPanelBeanName(wTask, taskInstance.getProcessInstance().getProcessDefinition().getDescriptionClassName(), taskInstance.getTaskName());
        fillRetrieverForLinkedObject(wTask, taskInstance.getLinkedObjectClassName(), taskInstance.getLinkedObjectId());
    }

    final void fillRetrieverForLinkedObject(OpenableWorkflowTask wTask, String linkedObjectClassName, Long linkedObjectId) {
        // Both the class name and the id are needed; with either missing the task gets no
        // retriever.
        if (StringUtil.notNullOrBlank(linkedObjectClassName) && linkedObjectId != null) {
            wTask.setObjectRetriever(new SimpleObjectRetriever(linkedObjectClassName, linkedObjectId));
        }
    }

    /**
     * The first definition whose identity equals the task name wins; with no match the bean name
     * is left as it was.
     */
    final void fillFormPanelBeanName(OpenableWorkflowTask wTask, String descriptionClassName, String taskName) {
        IXWEProcessMetaData metaData = xweCache.getProcessMetaData(descriptionClassName);
        for (XWETask task : metaData.getAllWorkflowTasks()) {
            if (task.getTaskIdentity().equals(taskName)) {
                wTask.setFormPanelBeanName(task.getFormPanelBeanName());
                break;
            }
        }
    }

    /**
     * Copies name, label, converted type and order from the engine definition, bound to the given
     * kernel definition.
     */
    private IWorkflowTaskDefinition convertToWorkflowTaskDefinition(IBusinessProcessDefinition bpd, XWETask task) {
        WorkflowTaskDefinitionImpl taskDef = new WorkflowTaskDefinitionImpl(bpd);
        taskDef.setTaskName(task.getTaskIdentity());
        taskDef.setTaskLabel(task.getTaskLabel());
        taskDef.setWorkflowTaskType(convertToType(task.getTaskType()));
        taskDef.setOrder(task.getOrder());
        return taskDef;
    }

    /**
     * Looks up a running task instance and returns it only if a definition with its name exists
     * and the task is spontaneous or system, or the current user is a participant. Otherwise it
     * throws XWETaskInstanceNotFoundException, so a task the user may not act on looks the same to
     * callers as one that does not exist.
     */
    @Transactional(readOnly = true)
    private XWETaskInstance findTaskInstance(IWorkflowTask workflowTask) throws XWETaskInstanceNotFoundException {
        XWETaskInstance taskInstance = querier.findTaskInstanceInRunningStates(workflowTask.getUid().getValue());
        for (XWETask task : xweCache.getProcessMetaData(taskInstance).getAllWorkflowTasks()) {
            // task definition found and task is spontaneous or system task, or the current user is a participant of the task instance
            if (task.getTaskIdentity().equals(taskInstance.getTaskName())
                    && (task.getTaskType() == XWETask.XWETaskType.SPONTANEOUS || task.getTaskType() == XWETask.XWETaskType.SYSTEM || querier
                            .isUserInParticipantsOfTask(taskInstance, CurrentUser.get()))) {
                return taskInstance;
            }
        }
        throw new XWETaskInstanceNotFoundException();
    }

    /**
     * Only TextTaskProgressInformation is stored; any other kind of progress information is
     * ignored without error, and the task must be running.
     */
    @Override
    public void setTaskProgressInformation(IWorkflowTask workflowTask, ITaskProgressInformation taskProgressInformation) {
        if (taskProgressInformation instanceof TextTaskProgressInformation && taskProgressInformation != null) {
            XWETaskInstance taskInstance = null;
            try {
                taskInstance = querier.findTaskInstanceInRunningStates(workflowTask.getUid().getValue());
            } catch (XWETaskInstanceNotFoundException e) {
                throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
            }
            // Percentage and text are set on the entity first and then written in one
            // updateXWETaskInstance call.
            taskInstance.setProgressPercentage(taskProgressInformation.getExecutionPercentage());
            taskInstance.setProgressText(((TextTaskProgressInformation) taskProgressInformation).getTextInfo());
            persister.updateXWETaskInstance(taskInstance);
        }
    }

    /**
     * Reads from a task instance in any state; a TextTaskProgressInformation is returned even when
     * nothing was stored.
     */
    @Override
    public ITaskProgressInformation getTaskProgressInformation(IWorkflowTask workflowTask) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = querier.findTaskInstance(workflowTask.getUid().getValue());
        } catch (XWETaskInstanceNotFoundException e) {
            throw new WorkflowTaskNotFoundException(new TranslatableLabel("workflowException.taskNotFound"), e);
        }
        TextTaskProgressInformation ttpi = new TextTaskProgressInformation();
        ttpi.setExecutionPercentage(taskInstance.getProgressPercentage());
        ttpi.setTextInfo(taskInstance.getProgressText());
        return ttpi;
    }

    /**
     * Sorts task instances by the order of their task definitions (from xweCache).
     */
    private List<XWETaskInstance> sortTasksByOrder(Collection<XWETaskInstance> tasks) {
        // Sorts a copy so the collection returned by the filter is left untouched.
        List<XWETaskInstance> sortedList = new ArrayList<XWETaskInstance>(tasks);
        Collections.sort(sortedList, new Comparator<XWETaskInstance>() {
            @Override
            public int compare(XWETaskInstance firstTaskInstance, XWETaskInstance secondTaskInstance) {
                // Each task instance's name must match a definition in its process metadata, since
                // CollectionUtils.find returns null when none does and getOrder then cannot be
                // called; the metadata is looked up again on each comparison.
                int firstOrder = ((XWETask) CollectionUtils.find(xweCache.getProcessMetaData(firstTaskInstance).getAllWorkflowTasks(),
                        new BeanPropertyValueEqualsPredicate("taskIdentity", firstTaskInstance.getTaskName()))).getOrder();
                int secondOrder = ((XWETask) CollectionUtils.find(xweCache.getProcessMetaData(secondTaskInstance).getAllWorkflowTasks(),
                        new BeanPropertyValueEqualsPredicate("taskIdentity", secondTaskInstance.getTaskName()))).getOrder();
                // Ascending by order: orders 3 and 1 give 1, placing the order-1 task first;
                // Collections.sort is stable, so equal orders keep the filter's order.
                return firstOrder > secondOrder ? 1 : firstOrder == secondOrder ? 0 : -1;
            }
        });
        return sortedList;
    }

    /**
     * Finds the task definition with the given identity among the general and the specific tasks.
     */
    private Optional<XWETask> getTaskDefinitionByIdentity(String taskIdentity, Collection<XWETask> tasks, Collection<XWETask> specificTasks) {
        // General tasks are searched before specific ones, so a name defined in both resolves to
        // the general definition; no match gives an absent Optional.
        return Iterators.tryFind(Iterators.concat(tasks.iterator(), specificTasks.iterator()), new TaskNameEqualityPredicate(taskIdentity));
    }

    /**
     * Returns the stored due date for the process identity and task name, or null when none is
     * stored.
     */
    @Transactional(readOnly = true)
    private Date getDeadline(String processIdentity, String taskName) {
        TaskDueDate taskDueDate = taskDueDateService.findTaskDueDate(processIdentity, taskName);
        if (taskDueDate != null) {
            return taskDueDate.getDueDate();
        }
        return null;
    }

    /**
     * A due date on the task instance itself takes precedence; only without one is the stored
     * TaskDueDate consulted.
     */
    @Transactional(readOnly = true)
    private Date getDeadline(String processIdentity, XWETaskInstance taskInstance) {
        if (taskInstance.getDueDate() != null) {
            return taskInstance.getDueDate();
        }
        return getDeadline(processIdentity, taskInstance.getTaskName());
    }

    /**
     * Must be set before any method that builds process instance or task views.
     */
    public void setBpiBuilder(BusinessProcessInstanceBuilder bpiBuilder) {
        this.bpiBuilder = bpiBuilder;
    }

    public IWorkflowCriteriaBuilder getWorkflowCriteriaBuilder() {
        return this.workflowCriteriaBuilder;
    }

    /**
     * Returns null when no running task instance has this id instead of throwing, and unlike the
     * task actions it does not check the current user's participation.
     */
    @Override
    @Transactional(readOnly = true)
    public IOpenableWorkflowTask findWorkflowTask(WorkflowTaskIdentity taskIdentity) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = querier.findTaskInstanceInRunningStates(taskIdentity.getValue());
        } catch (XWETaskInstanceNotFoundException e) {
            return null;
        }
        OpenableWorkflowTask workflowTask = new OpenableWorkflowTask();
        fillWorkflowTask(workflowTask, taskInstance, createBusinessProcessInstance(taskInstance.getProcessInstance(), null));
        fillOpenable(workflowTask, taskInstance);
        return workflowTask;
    }

    /**
     * Finds the task in any state and returns null when none has this id; it combines the openable
     * fields with end data, deadline, participants and participant groups.
     */
    @Override
    @Transactional(readOnly = true)
    public IFullWorkflowTask findFullWorkflowTask(WorkflowTaskIdentity taskIdentity) {
        XWETaskInstance taskInstance = null;
        try {
            taskInstance = querier.findTaskInstance(taskIdentity.getValue());
        } catch (XWETaskInstanceNotFoundException e) {
            return null;
        }

        FullWorkflowTask workflowTask = new FullWorkflowTask();
        IBusinessProcessInstance bpi = createBusinessProcessInstance(taskInstance.getProcessInstance(), null);
        fillWorkflowTask(workflowTask, taskInstance, bpi);
        fillOpenable(workflowTask, taskInstance);
        workflowTask.setEndedBy(taskInstance.getEndedBy());
        workflowTask.setEndedDate(taskInstance.getEndDate());
        workflowTask.setTaskComment(taskInstance.getTaskComment());
        workflowTask.setDeadline(getDeadline(bpi.getIdentity(), taskInstance));

        // this must be used, because task instance is in different transaction than workflow task
        // contains participant group, which is in different transaction from task instance
        Hibernate.initialize(taskInstance.getParticipants());
        Hibernate.initialize(taskInstance.getParticipantGroups());
        workflowTask.setResponsibleList(taskInstance.getParticipants());
        workflowTask.setResponsibleGroupList(taskInstance.getParticipantGroups());
        // Duration is computed only once an end date exists, in whole days truncated as in
        // getExecutedTasks; tasks without an end date keep no duration.
        if (taskInstance.getEndDate() != null) {
            final long millisecondsInDay = 1000 * 60 * 60 * 24;
            workflowTask.setDuration((int) ((taskInstance.getEndDate().getTime() - taskInstance.getStartDate().getTime()) / millisecondsInDay));
        }
        return workflowTask;
    }

    /**
     * An object without a process instance can be deleted; otherwise the process action listener
     * from the cached metadata decides.
     */
    @Override
    @Transactional(readOnly = true)
    public boolean canBeWorkflowProcessInstanceDeleted(IdClassPair workflowObject) {
        final XWEProcessInstance xweProcessInstance = querier.findProcessInstance(workflowObject);
        if (xweProcessInstance == null) { // instance is null, relation between workflow object and process does not exist
            return true;
        } else {
            return xweCache.getProcessMetaData(xweProcessInstance).getProcessActionListener().canBeProcessDeleted(xweProcessInstance);
        }
    }

    /**
     * Only definitions whose process version equals 1L contribute their supported class name;
     * other versions are skipped, and the set removes duplicates across processes.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<String> getSupportedBusinessObjectClassNamesForModule(String module) {
        Set<String> classNames = new HashSet<String>();
        for (XWEProcessDefinition pd : querier.findProcessDefinitions(module)) {
            if (pd.getProcessVersion().equals(1L)) {
                classNames.add(pd.getSupportedClassName());
            }
        }
        return classNames;
    }

}
