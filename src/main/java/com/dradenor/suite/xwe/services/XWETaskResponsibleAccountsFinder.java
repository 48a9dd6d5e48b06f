/*
 * Works out which accounts and which account groups are responsible for a workflow task, reading
 * the engine's task instance by the task's uid inside a read-only transaction. For a task not yet
 * executed, the instance's participants or participant groups are loaded and copied into a set;
 * for an executed task that set starts empty. When the domain object's class passes the
 * new-participant check, the resolver merges that set with top-level users or groups that hold any
 * of the instance's candidate roles.
 */
package com.dradenor.suite.xwe.services;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.services.ITaskResponsibleAccountFinder;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.Collection;
import java.util.Set;

import org.hibernate.Hibernate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Resolves list of accounts or account groups which are responsible for task performing.
 * List contains accounts which have been chosen as task executors and accounts which are members of
 * participants having the candidate roles of the task.
 */
public class XWETaskResponsibleAccountsFinder implements ITaskResponsibleAccountFinder {

    /*
     * Querier of task instances from workflow engine.
     */
    private XWEQuerier querier;

    /*
     * Resolves list of responsible accounts.
     */
    private XWEResponsibleAccountsResolver responsibleAccountsResolver = new XWEResponsibleAccountsResolver();

    public XWETaskResponsibleAccountsFinder(XWEQuerier querier) {
        this.querier = querier;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<? extends Account> findTaskResponsibleAccounts(IWorkflowTask workflowTask,
                                                                     IDomainObject domainObject) {
        // Executed tasks skip both the executor shortcut and the stored participants. An executed
        // task whose domain object fails the new-participant check therefore yields an empty set.
        boolean isAlreadyExecuted = (workflowTask instanceof IExecutedWorkflowTask);
        // An executor assigned to a pending task wins outright: the result is a one-element list
        // with only that executor, and the engine is not queried.
        if (workflowTask.getTaskExecutor() != null && !isAlreadyExecuted) {
            return Lists.newArrayList(workflowTask.getTaskExecutor());
        }

        XWETaskInstance xweTaskInstance = querier.findTaskInstance(workflowTask.getUid().getValue());
        Set<Account> participants = Sets.newHashSet();
        if (!isAlreadyExecuted) {
            //force initialization of participants
            if (!Hibernate.isInitialized(xweTaskInstance.getParticipants())) {
                Hibernate.initialize(xweTaskInstance.getParticipants());
            }
            // Copying into a HashSet drops duplicate accounts, and later merging adds to this set
            // rather than to the entity's own collection.
            participants.addAll(xweTaskInstance.getParticipants());
        }

        // The cast below relies on classes that pass this check implementing IParticipantsSupport.
        if (ParticipantsUtil.isNewParticipantImplementer(domainObject.getClass())) {
            // The resolver reads the candidate roles, so they are loaded here while the read-only
            // transaction is still open.
            initializeRoles(xweTaskInstance);

            return responsibleAccountsResolver.resolveResponsibleAccounts((IParticipantsSupport) domainObject,
                    xweTaskInstance.getCandidateRoles(), participants);
        }

        return participants;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<? extends AccountGroup> findTaskResponsibleAccountGroups(
            IWorkflowTask workflowTask, IDomainObject domainObject) {

        // Unlike the account lookup, there is no executor shortcut here: groups always come from
        // the task instance and, where the check passes, from its candidate roles.
        boolean isAlreadyExecuted = (workflowTask instanceof IExecutedWorkflowTask);

        XWETaskInstance xweTaskInstance = querier.findTaskInstance(workflowTask.getUid().getValue());
        Set<AccountGroup> participantGroups = Sets.newHashSet();
        if (!isAlreadyExecuted) {
            //force initialization of participant groups
            if (!Hibernate.isInitialized(xweTaskInstance.getParticipantGroups())) {
                Hibernate.initialize(xweTaskInstance.getParticipantGroups());
            }
            participantGroups.addAll(xweTaskInstance.getParticipantGroups());
        }

        if (ParticipantsUtil.isNewParticipantImplementer(domainObject.getClass())) {
            initializeRoles(xweTaskInstance);

            return responsibleAccountsResolver.resolveResponsibleAccountGroups(
                    (IParticipantsSupport) domainObject, xweTaskInstance.getCandidateRoles(), participantGroups);
        }

        return participantGroups;
    }

    /*
     * Force initialization of roles.
     */
    private void initializeRoles(XWETaskInstance xweTaskInstance) {
        if (!Hibernate.isInitialized(xweTaskInstance.getCandidateRoles())) {
            Hibernate.initialize(xweTaskInstance.getCandidateRoles());
        }
    }

    /**
     * Replaces the resolver created with the finder; both lookup methods read this field on every
     * call.
     */
    public void setResponsibleAccountsResolver(XWEResponsibleAccountsResolver responsibleAccountsResolver) {
        this.responsibleAccountsResolver = responsibleAccountsResolver;
    }

}
