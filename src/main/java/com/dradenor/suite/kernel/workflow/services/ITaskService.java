package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;

/**
 * Task service bound to one domain object and one workflow task; open, finish and close act on the
 * workflow engine through the facade service.
 */
public interface ITaskService<DO extends IDomainObject> {

    /**
     * @return domainObject opened with this task.
     */
    public DO getDomainObject();

    public IWorkflowTask getWorkflowTask();

    public void setWorkflowTask(IWorkflowTask workflowTask);

    /**
     * Init task service, when task is service.
     * <p>The initial object is instantiated.
     * <p>Workflow is not used.</p>
     */
    public void initTask() throws WorkflowException;

    /**
     * Only stores the given object as the task's domain object; neither instantiates nor loads
     * anything.
     */
    public void initTaskForTransientObject(DO domainObject) throws WorkflowException;

    /**
     * Opens task.
     * <p>It starts task in workflow if needed.
     *
     * @param domainObject domain object for the workflow process.
     * @param workflowTask workflow task to open
     */
    public void openTask(IWorkflowTask workflowTask, DO domainObject) throws WorkflowException;

    /**
     * Loads the domain object by id and starts the task in the workflow; the task must not be null
     * here.
     */
    public void openTask(IWorkflowTask workflowTask, Long domainObjectId) throws WorkflowException;

    /**
     * Finish current task. Does not control workflow engine results exists or not.
     */
    public void finishTask(IWorkflowTask workflowTask, String taskComment) throws WorkflowException;

    /**
     * Finishes task with result processing.
     * <p>Result is set to variable <tt>eResult</tt> if it is not null.
     *
     * @param result the result. Can be null.
     * @see #finishTask(com.dradenor.suite.kernel.workflow.IWorkflowTask, String)
     */
    public void finishTask(IWorkflowTask workflowTask, Object result, String taskComment) throws WorkflowException;

    /**
     * this method can be used in case if you do not need any treating after exception and you would like to view all messages from each place
     * in the condition of compulsory releasing lock on IWorkflowTask
     */
    public void suspendAndUnlockTask();

    /**
     * @return workflowFacadeService used in services for getting workflow data for this task
     */
    public IWorkflowFacadeService getWorkflowFacadeService();

    /**
     * Closes task.
     */
    public void closeTask() throws WorkflowException;


    /**
     * The task name.
     */

    String getTaskName();

    /**
     * Sets the suspend strategy.
     */
    public void setSuspendStrategy(SuspendStrategy suspendStrategy);


    /**
     * Decides how closeTask leaves a task that is not cancelled: still locked to the user or
     * released.
     */
    static enum SuspendStrategy implements Suspendable {
        /**
         * Execute suspending and locking task in DB;
         */
        SUSPENDLOCK {
            @Override
            public void suspendTask(final IWorkflowTask workflowTask, final IWorkflowFacadeService workflowFacadeService) {
                // Keeps the database lock so no other user can take the task while it is
                // suspended.
                workflowFacadeService.suspendAndLockWorkflowTask(workflowTask);
            }
        },
        /**
         * Execute suspending and unlocking task in DB;
         */
        SUSPENDUNLOCK {
            @Override
            public void suspendTask(final IWorkflowTask workflowTask, final IWorkflowFacadeService workflowFacadeService) {
                // Releases the lock so the task can be picked up again by anyone responsible for
                // it.
                workflowFacadeService.suspendAndUnlockWorkflowTask(workflowTask);
            }
        };

    }

}
