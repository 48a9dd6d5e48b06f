package com.dradenor.suite.kernel.workflow.task;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

/**
 * View of a task after completion: who ended it, when, and with what comment.
 */
public interface IExecutedWorkflowTask extends IDeadlineWorkflowTask {

    /**
     * @return the date when the task has been completed
     */
    Date getEndedDate();

    /**
     * @return the account that completed the task
     */
    Account getEndedBy();

    /**
     * @return the task duration
     */
    int getDuration();

    /**
     * @return the comment made on completing the task
     */
    String getTaskComment();

    /**
     * @return true if the task is executed by the system
     */
    boolean isSystemTask();
}
