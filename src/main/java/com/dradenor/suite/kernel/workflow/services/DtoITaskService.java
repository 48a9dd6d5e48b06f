package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

/**
 * Task service driven by a workflow task rather than a domain object; implementations hold the
 * opened task until it is closed.
 */
public interface DtoITaskService {

    void openTask(IWorkflowTask workflowTask);

    void closeTask();

    /**
     * Finishes task. Does not control workflow engine results exists or not.
     *
     * @param result the result. Can be null.
     */
    public void finishTask(Object result);

}
