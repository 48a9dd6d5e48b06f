package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;

/**
 * The Interface DtoIInitialTaskService.
 * <p>
 * Determine that task is initial task in workflow.
 */
public interface DtoIInitialTaskService<R extends IReference<? extends IWorkflowObject>> extends DtoITaskService {

    /**
     * Starts business process for specified  domain object.
     */
    @SuppressWarnings("UnusedDeclaration")
    void startWorkflowProcess(R reference);

}
