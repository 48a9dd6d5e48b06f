package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;

import java.util.Date;

/**
 * Interface which provides methods for due dates of workflow tasks.
 */
@Deprecated
public interface TaskDueDateService {

    /**
     * Finds due date by properties className and id of a corresponding domain object.
     *
     * @return found {@link TaskDueDate} or null if none.
     */
    public TaskDueDate findTaskDueDate(final String className, final String id);

    /**
     * Updates {@link TaskDueDate} instance found by properties className and id of a corresponding domain object with given due date.
     * Creates new {@link TaskDueDate} instance if none has been found.
     */
    public void updateTaskDueDate(final String className, final String id, final Date dueDate);

    /**
     * Saves or updates taskDueDate.
     */
    public void saveOrUpdate(final TaskDueDate taskDueDate);
}
