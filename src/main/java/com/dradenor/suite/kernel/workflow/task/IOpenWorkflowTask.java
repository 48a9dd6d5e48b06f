package com.dradenor.suite.kernel.workflow.task;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.Collection;

/**
 * View of a task still awaiting completion, with its responsible accounts and groups.
 */
public interface IOpenWorkflowTask extends IDeadlineWorkflowTask {

    /**
     * @return a list with all responsible persons
     */
    Collection<Account> getResponsibleList();

    /**
     * Variant of the responsible list that takes the workflow object the task runs on.
     */
    Collection<Account> getResponsibleList(IWorkflowObject object);

    /**
     * @return a collection with all the responsible groups
     */
    Collection<AccountGroup> getResponsibleGroupList();

    /**
     * Variant of the responsible group list that takes the workflow object the task runs on.
     */
    Collection<AccountGroup> getResponsibleGroupList(IWorkflowObject object);

    /**
     * @return <code>true</code> if this is a system task
     */
    boolean isSystemTask();
}
