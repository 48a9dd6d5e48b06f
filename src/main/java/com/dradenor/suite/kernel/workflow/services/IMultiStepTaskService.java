package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;

import java.util.List;

/**
 * The Interface IMultiStepTaskService.
 * <p>
 * Determine that task has the possibility to save draft state.
 * <p>
 * This interface should be implemented by user processes tasks.
 */
public interface IMultiStepTaskService<DO extends IDomainObject> extends ITaskService<DO> {


    /**
     * Method should find (or instantiate) and fill with data the domain object for this task.
     *
     * @return List of error messages.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<String> draftSave();

    /**
     * Returns list of due dates by task for specified domain object.
     */
    public List<ITaskDeadLine> getTaskDueDates();

}
