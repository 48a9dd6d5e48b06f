/*
 * Lists the process-option tasks for a referenced workflow object by turning the reference into a
 * stub object, asking the workflow facade for tasks by the stub's id/class pair, and wrapping
 * every failure on that path in an InfrastructureException.
 */
package com.dradenor.suite.kernel.workflow.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowUtilityService;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

public final class WorkflowUtilityServiceImpl implements IWorkflowUtilityService {

    /**
     * Filled by Spring field injection; the setter allows wiring by hand, and the service cannot
     * work until one of the two has run.
     */
    @Autowired
    private IWorkflowFacadeService workflowFacadeService;

    public void setWorkflowFacadeService(IWorkflowFacadeService workflowFacadeService) {
        this.workflowFacadeService = workflowFacadeService;
    }

    @Override
    public Collection<IProcessOptionWorkflowTask> getSpontaneousTasksForReference(IReference<IWorkflowObject> reference) {
        // Catches Exception broadly, so reflection errors, a null reference and facade errors all
        // reach callers as the same InfrastructureException.
        try {
            IWorkflowObject stub = this.instantiateWorkflowObjectStub(reference);

            return this.workflowFacadeService.getProcessOptionTasks(stub.toIdClassPair());
        } catch (Exception e) {
            throw new InfrastructureException(e);
        }
    }

    /**
     * The referenced class needs an accessible no-arg constructor, otherwise newInstance throws
     * and the caller wraps the error.
     */
    private IWorkflowObject instantiateWorkflowObjectStub(IReference<IWorkflowObject> reference) throws IllegalAccessException, InstantiationException {
        // Checked only when assertions are enabled; without them a null reference fails on the
        // next line with a NullPointerException instead.
        assert reference != null;

        IWorkflowObject stub = reference.getReferenceClass().newInstance();
        // Only the id is copied onto the fresh instance; no other state of the real object is
        // loaded.
        stub.setId(reference.getId());
        return stub;
    }

}
