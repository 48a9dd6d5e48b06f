package com.dradenor.suite.kernel.workflow.task;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import java.util.Date;

/**
 * A workflow task that carries a deadline; executed and open task views both build on it.
 */
public interface IDeadlineWorkflowTask extends IWorkflowTask {

    /**
     * @return the deadline of the task
     */
    Date getDeadline();
}
