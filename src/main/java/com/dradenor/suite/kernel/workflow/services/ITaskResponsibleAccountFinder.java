package com.dradenor.suite.kernel.workflow.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.Collection;

/**
 * Finds responsible accounts of workflow task.
 */
public interface ITaskResponsibleAccountFinder {


    /**
     * @param taskDefinition Definition of task.
     * @param domainObject   Domain object.
     * @return Responsible accounts.
     */
    Collection<? extends Account> findTaskResponsibleAccounts(IWorkflowTask taskDefinition, IDomainObject domainObject);

    /**
     * @param taskDefinition Definition of task.
     * @param domainObject   Domain object.
     * @return Responsible account groups.
     */
    Collection<? extends AccountGroup> findTaskResponsibleAccountGroups(IWorkflowTask taskDefinition, IDomainObject domainObject);
}
