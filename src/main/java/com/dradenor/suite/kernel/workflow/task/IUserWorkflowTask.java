package com.dradenor.suite.kernel.workflow.task;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;

/**
 * A task shown to users, exposing the object type, title and responsible persons.
 */
public interface IUserWorkflowTask extends IOpenableWorkflowTask, IDeadlineWorkflowTask {

    /**
     * @return the type of the object accessible for usage by this task
     */
    String getObjectType();

    /**
     * @return the title of the object accessible for usage by this task
     */
    String getObjectTitle();

    /**
     * @return the label of the current task
     */
    @Override
    public String getTaskLabel();

    /**
     * @return a list with all responsible persons
     */
    Collection<Account> getResponsibleList();
}
