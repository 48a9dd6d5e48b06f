/*
 * Draft save for an initial multi-step task: the first save starts the workflow process for the
 * given reference, and later saves skip this once a start task is held.
 */
package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.DtoIMultiStepTaskService;

import java.util.List;

public abstract class DtoAbstractInitialMultiStepTaskService<R extends IReference<? extends IWorkflowObject>>
        extends DtoAbstractInitialTaskService<R>
        implements DtoIMultiStepTaskService<R> {

    @Override
    public List<String> draftSave(R stepReference) {
        // startWorkflowProcess sets workflowTask when it opens the start task, so a later
        // draftSave will not start another process.
        if (workflowTask == null) {
            startWorkflowProcess(stepReference);
        }
        // No error messages are collected; callers receive null rather than a list.
        return null;
    }
}
