package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;

import java.util.List;

/**
 * The Interface DtoIMultiStepTaskService.
 * <p>
 * Determine that task has the possibility to save draft state.
 * <p>
 * This interface should be implemented by user processes tasks.
 */
public interface DtoIMultiStepTaskService<R extends IReference<? extends IWorkflowObject>> extends DtoITaskService {


    /**
     * Method should find (or instantiate) and fill with data the domain object for this task.
     *
     * @return List of error messages.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<String> draftSave(R stepReference);

}
