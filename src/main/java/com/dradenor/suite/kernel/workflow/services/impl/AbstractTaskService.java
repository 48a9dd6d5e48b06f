package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.ISaveUpdater;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * The Abstract Task Service realization.
 */
@SuppressWarnings("JavaDoc")
public abstract class AbstractTaskService<DO extends IDomainObject> implements ITaskService<DO> {

    /**
     * Current workflow task; null until a task is opened or a business process is started.
     */
    protected IWorkflowTask workflowTask;

    /**
     * Domain object.
     */
    protected DO domainObject;

    /**
     * Suspend strategy (default is unlock suspend).
     */
    protected SuspendStrategy suspendStrategy = SuspendStrategy.SUSPENDUNLOCK;

    /**
     * The domain object class.
     */
    private Class<DO> domainObjectClass;

    /**
     * The services register for crud services
     */
    @Autowired
    @Qualifier("nServiceRegister")
    protected NServiceRegister nServiceRegister;

    /**
     * Injected through setSaveUpdater, which is marked required; saveOrUpdate fails if it was
     * never set.
     */
    protected ISaveUpdater<DomainObject> saveUpdater;

    /**
     * The workflow util.
     */
    @Autowired
    protected IWorkflowUtil workflowUtil;

    /**
     * The factory of workflow facade services.
     */
    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    /**
     * The workflow module.
     */
    protected String workflowModule;

    /**
     * The DAO - data access object for this domain object.
     */
    protected DAO<DO> dao;

    /**
     * The logger of Task Service.
     */
    protected Logger logger;

    /**
     * Default Constructor, takes the domain object as the super-class generic of it.
     */
    protected AbstractTaskService() {
        // We get the generic for domain object class by reflection.
        domainObjectClass = (Class<DO>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Only works when the concrete class directly extends this one with a concrete type
        // argument, e.g. class X extends AbstractTaskService<Order>; otherwise the cast fails at
        // construction.
        dao = DAOImpl.<DO>createDAO(domainObjectClass);
        logger = Log.getLogger(getClass());
    }

    /**
     * Constructor
     *
     * @param domainObjectClass the domain object taken as a parameter.
     */
    public AbstractTaskService(Class<DO> domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
        dao = DAOImpl.createDAO(domainObjectClass);
        logger = Log.getLogger(getClass());
    }

    @Override
    public void initTask() {
        // initTask creates a fresh unsaved object and does not touch the workflow task.
        Instantiator<DO> instantiator = nServiceRegister.getService(domainObjectClass, Instantiator.class);
        this.domainObject = instantiator.instantiate();
    }

    @Override
    public void openTask(IWorkflowTask task, DO domainObject) {
        workflowTask = task;
        this.domainObject = domainObject;
        // A null task is allowed here and only sets the domain object, unlike the id overload
        // which always starts the task.
        if (task != null) {
            startTask(task);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void openTask(IWorkflowTask task, Long domainObjectId) {
        workflowTask = task;
        Loader<DO> loader = nServiceRegister.getService(domainObjectClass, Loader.class);
        this.domainObject = loader.load(domainObjectId);
        startTask(task);
    }

    @Override
    public void closeTask() {
        // Re-reads the task from the database so a task finished or taken meanwhile is left alone;
        // only STARTED or READY tasks are cancelled or suspended.
        if (workflowTaskShouldBeProcessedWithDatabaseCheck(getWorkflowTask())) {
            IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
            assert (workflowFacadeService != null);
            if (isTaskSpontaneous()) {
                // Process option tasks are cancelled instead of suspended, so they do not stay
                // open in the work list.
                workflowFacadeService.cancelWorkflowTask(workflowTask);
            } else {
                suspendStrategy.suspendTask(workflowTask, workflowFacadeService);
            }
        }
    }

    @Override
    public void suspendAndUnlockTask() {
        if (getWorkflowTask() != null) {
            // Always unlocks regardless of suspendStrategy and without the database state check
            // done by closeTask.
            getWorkflowFacadeService().suspendAndUnlockWorkflowTask(getWorkflowTask());
        }
    }

    /*
    * @return true if task is process option, false otherwise.
    */
    private boolean isTaskSpontaneous() {
        IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(getWorkflowFacadeService(), workflowTask);
        // Throws a NullPointerException if no task definition is found for the task.
        if (wtd.getWorkflowTaskType() == IWorkflowTaskDefinition.WorkflowTaskType.PROCESS_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * @return true if task state is appropriate for processing in anyway (avoid comparing with string representation of task state)
     */
    protected boolean workflowTaskShouldBeProcessed(final IWorkflowTask task) {
        // Compares enum values, not state names, so renaming a state's text does not change the
        // result.
        if (task != null && (task.getTaskState() == WorkflowTaskState.STARTED || task.getTaskState() == WorkflowTaskState.READY)) {
            return true;
        }
        return false;
    }

    /**
     * Finds in db, if task state is appropriate for processing in anyway (avoid comparing with string representation of task state)
     *
     * @param wtask - workflow task to be changed for refreshing from database
     * @return true if task wtask state is appropriate for processing
     */
    private boolean workflowTaskShouldBeProcessedWithDatabaseCheck(final IWorkflowTask wtask) {
        // A task without uid was never persisted, so there is nothing to check or suspend.
        if (wtask != null && wtask.getUid() != null) {
            IWorkflowTask task = getWorkflowFacadeService().findFullWorkflowTask(wtask.getUid());
            return workflowTaskShouldBeProcessed(task);
        }
        return false;
    }

    @Override
    public void setSuspendStrategy(SuspendStrategy suspendStrategy) {
        this.suspendStrategy = suspendStrategy;
    }

    @Override
    public IWorkflowTask getWorkflowTask() {
        return workflowTask;
    }

    @Override
    public void setWorkflowTask(IWorkflowTask workflowTask) {
        this.workflowTask = workflowTask;
    }

    @Override
    public DO getDomainObject() {
        return domainObject;
    }

    /**
     * @return dao for an entity of this service.
     */
    protected DAO<DO> getDAO() {
        return dao;
    }

    protected NServiceRegister getNServiceRegister() {
        return nServiceRegister;
    }

    @Required
    public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
        this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
    }

    @Required
    public void setWorkflowModule(String workflowModule) {
        this.workflowModule = workflowModule;
    }

    @Required
    public void setSaveUpdater(ISaveUpdater<DomainObject> saveUpdater){
        this.saveUpdater = saveUpdater;
    }

    protected void saveOrUpdate(final DomainObject domainObject) {
        saveUpdater.saveOrUpdate(domainObject);
    }

    public void startTask(final IWorkflowTask workflowTask) {
        // Asserts run only with -ea; otherwise a null task reaches the facade service.
        assert (workflowTask != null);
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        assert (workflowFacadeService != null);
        workflowFacadeService.startWorkflowTask(workflowTask);
    }

    @Override
    public void finishTask(final IWorkflowTask workflowTask, final String taskComment) {
        assert (workflowTask != null);
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        assert (workflowFacadeService != null);
        workflowFacadeService.finishWorkflowTask(workflowTask, taskComment);
    }

    /**
     * Finishes task with result processing.
     * <p>Result is set to variable <tt>eResult</tt> if it is not null.
     *
     * @param result the result. Can be null.
     * @see #finishTask(com.dradenor.suite.kernel.workflow.IWorkflowTask, String)
     */
    @Override
    public void finishTask(final IWorkflowTask workflowTask, final Object result, final String taskComment) {
        assert (workflowTask != null);
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        assert (workflowFacadeService != null);
        if (result != null) {
            // eResult is written before finishing so that the process can read it when the task
            // completes.
            workflowFacadeService.setVariableValue(workflowTask, "eResult", result);
        }
        workflowFacadeService.finishWorkflowTask(workflowTask, taskComment);
    }

    /**
     * Starts business process for domain object.
     */
    public void startBusinessProcess() {
        // Objects that are not workflow objects are saved without any process.
        if (domainObject instanceof IWorkflowObject) {
            IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
            assert (workflowFacadeService != null);
            // Starts the process only once per domain object; later draft saves find the instance
            // and keep the current task.
            if (workflowFacadeService.getBusinessProcessInstance(domainObject.toIdClassPair()) == null) {
                IBusinessProcessInstance bpi =
                        workflowFacadeService.startWorkflowProcess(domainObject.toIdClassPair(), getBusinessProcessDefinition(
                                (IWorkflowObject) domainObject), null);
                // The process must create exactly one task named getTaskName, else an exception is
                // thrown.
                workflowTask = getWorkflowTaskForStart(workflowFacadeService.findWorkflowTasksByName(bpi, getTaskName()));
                assert (workflowTask != null);
                try {
                    startTask(workflowTask);
                } catch (BusinessException e) {
                    // Clears the task when starting it fails so a later call does not treat it as
                    // opened.
                    workflowTask = null;
                    throw e;
                }
            }
        }
    }

    @Override
    public IWorkflowFacadeService getWorkflowFacadeService() {
        // Resolved on every call from the configured module; nothing is cached.
        return workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModule);
    }

    /**
     * Returns business process definition of domain object.
     */
    protected abstract IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject domainObject);

    /**
     * Returns the workflow task of task service (task) for task start.
     *
     * @param workflowTasks list of the workflow tasks of this task Type.
     */
    protected IWorkflowTask getWorkflowTaskForStart(final Collection<IWorkflowTask> workflowTasks) {
        // Both zero and several matching tasks are rejected, since the start task must be
        // unambiguous.
        if (workflowTasks.size() != 1) {
            throw new InappropriateUsageException(new TranslatableLabel("workflowException.firstTaskException"));
        }
        return workflowTasks.iterator().next();
    }


    /**
     * Initializes task for new domain object service, when task is service.
     *
     * @param domainObject domain object for the workflow service.
     */
    @Override
    public void initTaskForTransientObject(final DO domainObject) {
        this.domainObject = domainObject;
    }
}
