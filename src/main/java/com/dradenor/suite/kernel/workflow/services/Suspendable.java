package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;

/**
 * Interface to suspend entity.
 */
interface Suspendable {
    /**
     * Suspends given workflow task via given workflow facade service.
     *
     * @param workflowTask        the workflow task
     * @param workflowFacadeService the workflow facade service
     */
    void suspendTask(IWorkflowTask workflowTask, IWorkflowFacadeService workflowFacadeService);
}
