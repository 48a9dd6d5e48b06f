/*
 * Base class for workflow task controllers whose process belongs to an Assessment. Each subclass
 * names one task and supplies its task description, and this class creates and aborts instances of
 * that task through the XWE persister and querier. Controllers are linked to one another by the
 * registration methods, which add peer controllers to sets held per instance. When a task
 * finishes, onFinishTask runs the unconditional abort and create sets, then either the
 * release-required or the release-not-required sets, as chosen by isReleaseRequired for the loaded
 * assessment. Cancelling only runs the createOnCancel set. The collaborators are marked @Required
 * and must be set before any of these calls.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ris.business.notification.IRiskNotificationService;
import com.dradenor.suite.modules.ris.business.notification.IScheduledEventRegistrationUtil;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.xwe.XWEPersister;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractTaskController implements TaskController {
    /**
     * Role names are the enum constant names. Subclasses put them into the role sets of their task
     * descriptions.
     */
    protected static final String ADMINISTRATOR_ROLE = WorkflowRole.ADMINISTRATOR.name();
    protected static final String RESPONSIBLE_ROLE = WorkflowRole.RESPONSIBLE.name();
    protected static final String RELEASER_ROLE = WorkflowRole.RELEASER.name();

    /**
     * No setter exists here for this loader. getWorkflowObject is its only user.
     */
    @Operator(Assessment.class)
    private Loader<Assessment> assessmentLoader;

    protected XWEPersister xwePersister;
    protected XWEQuerier xweQuerier;
    protected IRiskNotificationService notificationService;
    protected IScheduledEventRegistrationUtil eventRegistrationUtil;
    protected IWorkflowFacadeService workflowFacadeService;

    /**
     * Peer controllers this one acts on after its own task is cancelled or finished. Sets drop a
     * controller registered twice, by TaskController equality. HashSet iteration has no fixed
     * order, so the peers within one set are handled in no particular sequence.
     */
    private Set<TaskController> createOnCancel = Sets.newHashSet();
    private Set<TaskController> createOnFinish = Sets.newHashSet();
    private Set<TaskController> createOnFinishIfReleaseRequired = new HashSet<>();
    private Set<TaskController> createIfNotExistsOnFinishIfReleaseRequired = new HashSet<>();
    private Set<TaskController> createOnFinishIfReleaseNotRequired = new HashSet<>();

    /**
     * Abort lists differ in whether the peer's abort or abortIfExists is called.
     */
    private Set<TaskController> abortOnFinish = Sets.newHashSet();
    private Set<TaskController> abortIfExistsOnFinish = Sets.newHashSet();
    private Set<TaskController> abortOnFinishIfReleaseRequired = new HashSet<>();
    private Set<TaskController> abortIfExistsOnFinishIfReleaseRequired = new HashSet<>();

    /**
     * Returns a fresh empty set by default, so registerEvents and unregisterEvents pass no event
     * names unless a subclass overrides this.
     */
    @Override
    public Set<String> getEventNames() {
        return new HashSet<>();
    }

    /**
     * Passes a null participant set to createTask. It does not check for an existing instance, so
     * calling it twice creates two.
     */
    @Override
    public void create(XWEProcessInstance processInstance) {
        createTask(processInstance, null);
    }

    /**
     * Looks up a running instance by this controller's task name in the given process, and creates
     * a new instance only when none is found.
     */
    @Override
    public void createIfNotExists(XWEProcessInstance processInstance) {
        boolean exist = xweQuerier.isTaskInstanceExistsAndRunning(getTaskName(), processInstance);
        if (!exist) {
            create(processInstance);
        }
    }

    @Override
    public void abort(XWEProcessInstance processInstance) {
        // The lookup uses the process's entity id paired with the Assessment class, plus this
        // task's name, rather than the process instance itself.
        XWETaskInstance taskInstance = xweQuerier.findTaskInstance(new IdClassPair(processInstance.getEntityId(), Assessment.class), getTaskName(), null);
        // When no instance is found, nothing happens, so aborting a missing task is harmless.
        if (taskInstance != null) {
            xwePersister.abortTask(taskInstance);
        }
    }

    @Override
    public void abortIfExists(XWEProcessInstance processInstance) {
        // abort already tolerates a missing instance. This check also skips instances the querier
        // does not report as running.
        boolean exist = xweQuerier.isTaskInstanceExistsAndRunning(getTaskName(), processInstance);
        if (exist) {
            abort(processInstance);
        }
    }

    @Override
    public void onFinishTask(XWETaskInstance taskInstance) {
        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        // The assessment is loaded once, before any peer is aborted or created, and that loaded
        // object drives the release decision.
        Assessment assessment = getWorkflowObject(processInstance);

        // Aborts run before creates, so a peer registered in both abortOnFinish and createOnFinish
        // ends up with a fresh instance.
        abortTasks(abortOnFinish, processInstance);
        abortTasksIfExist(abortIfExistsOnFinish, processInstance);
        createTasks(createOnFinish, processInstance);
        // For example, when an edit controller finishes and its override reports the assessment
        // under review, the three unconditional sets run, then the four release-required sets.
        // Otherwise only createOnFinishIfReleaseNotRequired runs after the unconditional sets.
        if (isReleaseRequired(assessment)) {
            abortTasks(abortOnFinishIfReleaseRequired, processInstance);
            abortTasksIfExist(abortIfExistsOnFinishIfReleaseRequired, processInstance);
            createTasks(createOnFinishIfReleaseRequired, processInstance);
            createTasksIfNotExist(createIfNotExistsOnFinishIfReleaseRequired, processInstance);
        } else {
            createTasks(createOnFinishIfReleaseNotRequired, processInstance);
        }

    }

    /**
     * Cancelling ignores every abort set and both release branches, and it loads no assessment.
     */
    @Override
    public void onCancelTask(XWETaskInstance taskInstance) {
        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        createTasks(createOnCancel, processInstance);
    }

    /**
     * Defaults to false, so the base class takes the release-not-required branch. EditIndicators
     * and EditMasterData override this.
     */
    public boolean isReleaseRequired(Assessment assessment) {
        return false;
    }

    /**
     * Registration only adds to a set. Nothing in this class removes a peer, and a peer takes
     * effect only for finish or cancel events that come after it is registered.
     */
    public void createOnFinish(TaskController controller) {
        createOnFinish.add(controller);
    }

    public void createOnCancel(TaskController controller) {
        createOnCancel.add(controller);
    }

    public void createOnFinishIfReleaseRequired(TaskController controller) {
        createOnFinishIfReleaseRequired.add(controller);
    }

    public void createIfNotExistsOnFinishIfReleaseRequired(TaskController controller) {
        createIfNotExistsOnFinishIfReleaseRequired.add(controller);
    }

    public void createOnFinishIfReleaseNotRequired(TaskController controller) {
        createOnFinishIfReleaseNotRequired.add(controller);
    }

    public void abortOnFinish(TaskController controller) {
        abortOnFinish.add(controller);
    }

    public void abortIfExistsOnFinish(TaskController controller) {
        abortIfExistsOnFinish.add(controller);
    }

    public void abortOnFinishIfReleaseRequired(TaskController controller) {
        abortOnFinishIfReleaseRequired.add(controller);
    }

    public void abortIfExistsOnFinishIfReleaseRequired(TaskController controller) {
        abortIfExistsOnFinishIfReleaseRequired.add(controller);
    }

    protected void createTask(XWEProcessInstance processInstance, Set<Account> participants) {
        // Asks the subclass for its description on every call, and builds a new task instance
        // bound to the process.
        XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(), processInstance);
        xwePersister.createTask(taskInstance, participants);
    }

    protected Assessment getWorkflowObject(XWEProcessInstance processInstance) {
        // Treats the process's entity id as an Assessment id, matching the Assessment class used
        // in abort.
        return assessmentLoader.load(processInstance.getEntityId());
    }

    /**
     * These helpers hand each peer the same process and call the peer's own method, so the peer's
     * task name and description apply, not this controller's.
     */
    protected void createTasks(Collection<TaskController> taskControllers, XWEProcessInstance processInstance) {
        for (TaskController taskController : taskControllers) {
            taskController.create(processInstance);
        }
    }

    protected void abortTasks(Collection<TaskController> taskControllers, XWEProcessInstance processInstance) {
        for (TaskController taskController : taskControllers) {
            taskController.abort(processInstance);
        }
    }

    protected void abortTasksIfExist(Collection<TaskController> taskControllers, XWEProcessInstance processInstance) {
        for (TaskController taskController : taskControllers) {
            taskController.abortIfExists(processInstance);
        }
    }

    protected void createTasksIfNotExist(Collection<TaskController> taskControllers, XWEProcessInstance processInstance) {
        for (TaskController taskController : taskControllers) {
            taskController.createIfNotExists(processInstance);
        }
    }

    protected void registerEvents(IDomainObject object, Date plannedDate) {
        // Registers this controller's event names under its task name for the given object and
        // planned date.
        eventRegistrationUtil.registerScheduledEvents(getEventNames(), object, getTaskName(), plannedDate);
    }

    protected void unregisterEvents(IDomainObject object) {
        // Removes the events registered for this task name and object, using the current
        // getEventNames result.
        eventRegistrationUtil.unRegisterScheduledEvents(getEventNames(), object, getTaskName());
    }

    /**
     * Setters hold the shared collaborators that subclasses use directly through the protected
     * fields.
     */
    @Required
    public void setXwePersister(XWEPersister xwePersister) {
        this.xwePersister = xwePersister;
    }

    @Required
    public void setXweQuerier(XWEQuerier xweQuerier) {
        this.xweQuerier = xweQuerier;
    }

    @Required
    public void setNotificationService(IRiskNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Required
    public void setEventRegistrationUtil(IScheduledEventRegistrationUtil eventRegistrationUtil) {
        this.eventRegistrationUtil = eventRegistrationUtil;
    }

    @Required
    public void setWorkflowFacadeService(IWorkflowFacadeService workflowFacadeService) {
        this.workflowFacadeService = workflowFacadeService;
    }
}
