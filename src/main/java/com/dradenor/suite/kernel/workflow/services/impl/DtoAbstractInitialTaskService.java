package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.services.DtoIInitialTaskService;

import java.util.Map;

/**
 * The Abstract Initial Task Service realization.
 * <p>
 * <p>It should be implemented by the tasks, that is first tasks in processes.
 */
@SuppressWarnings("JavaDoc")
public abstract class DtoAbstractInitialTaskService<R extends IReference<? extends IWorkflowObject>> extends DtoAbstractTaskService<R>
        implements DtoIInitialTaskService<R> {

    /**
     * Returns the appropriate system process workflow task.
     *
     * @param bpi workflow  domain object of system process.
     * @return appropriate system process workflow task.
     */
    protected abstract IWorkflowTask findTaskForStartProcess(final IBusinessProcessInstance bpi, R reference);

    /**
     * Returns the corresponding task business process definition for this service.
     *
     * @return appropriate system process definition for this service.
     */
    protected abstract IBusinessProcessDefinition getBusinessProcessDefinition(R reference);

    /**
     * Returns the initial process variables map.
     *
     * @return initial properties map of the workflow process.
     */
    protected Map<String, Object> getInitialPropertiesMap(R reference) {
        // Null means the process is started without initial variables; subclasses override to pass
        // some.
        return null;
    }

    /**
     * Starts business process for domain object.
     */
    @Override
    public void startWorkflowProcess(R reference) {
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        assert (workflowFacadeService != null);
        // A process already running for this reference is not started again, and the task is then
        // left unchanged.
        if (workflowFacadeService.getBusinessProcessInstance(reference.toIdClassPair()) == null) {
            IBusinessProcessInstance bpi = workflowFacadeService.startWorkflowProcess(reference.toIdClassPair(),
                    getBusinessProcessDefinition(reference), getInitialPropertiesMap(reference));
            // The subclass chooses the start task from the new process; it must not return null,
            // otherwise openTask receives it when assertions are off.
            workflowTask = findTaskForStartProcess(bpi, reference);
            assert (workflowTask != null);
            // Opens the found task right after the process starts so it becomes the current task
            // of this service.
            openTask(workflowTask);
        }

    }

}
