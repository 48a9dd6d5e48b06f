/*
 * Resolves the accounts and groups responsible for an open task with respect to one domain object.
 * The domain-object getters first bind the task to that object. For objects that ParticipantsUtil
 * recognises as new participant implementers, they return a list the resolver merges from the
 * object, the candidate roles and the set list, ordered by AccountEntitySorter. For any other
 * object they return the list set directly on the task. The merged lists are computed once and
 * cached, so the setters need to run before the first lookup.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.util.comparator.AccountEntitySorter;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.xwe.domain.XWETaskCandidateRole;
import com.dradenor.suite.xwe.services.XWEResponsibleAccountsResolver;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class OpenWorkflowTask extends DeadlineWorkflowTask implements
        IOpenWorkflowTask {

    private Collection<Account> responsibleList;
    private Collection<AccountGroup> responsibleGroupList;
    private boolean systemTask;
    private List<Account> mergedAccountResponsibleList;
    private List<AccountGroup> mergedAccountGroupResponsibleList;
    private Collection<XWETaskCandidateRole> candidateRoles;
    /**
     * Each task creates its own resolver instance; it is not supplied from outside.
     */
    private XWEResponsibleAccountsResolver responsibleAccountsResolver = new XWEResponsibleAccountsResolver();
    /**
     * Set by the first lookup and never cleared, so every later lookup must pass an equal object.
     */
    private IWorkflowObject domainObject;


    public Collection<Account> getResponsibleList(IWorkflowObject domainObject) {
        checkArgument(domainObject);
        return getResponsibleAccounts(domainObject);
    }


    // The task binds to the first domain object it is asked about, since the merged lists are cached per task.
    private void checkArgument(IWorkflowObject domainObject) {
        // Example: a first call with object A binds A, a repeat call with A passes, and a call
        // with B throws InappropriateUsageException. A null first argument binds nothing and then
        // fails with NullPointerException at getClass in the lookup.
        if (this.domainObject == null) {
            this.domainObject = domainObject;
        } else if (!this.domainObject.equals(domainObject)) {
            throw new InappropriateUsageException(new TranslatableLabel(
                    "OpenWorkflowTask participants was tried to use with different domain objects"));
        }
    }


    public Collection<AccountGroup> getResponsibleGroupList(IWorkflowObject domainObject) {
        checkArgument(domainObject);

        return getResponsibleAccountGroups(domainObject);
    }


    private Collection<Account> getResponsibleAccounts(IWorkflowObject domainObject) {
        if (ParticipantsUtil.isNewParticipantImplementer(domainObject.getClass())) {
            // Computed only on the first call; later calls to setResponsibleList or
            // setCandidateRoles leave the cached result unchanged.
            if (mergedAccountResponsibleList == null) {
                mergedAccountResponsibleList = (List<Account>) AccountEntitySorter.fill().setUnsortedAccounts(
                        responsibleAccountsResolver.resolveResponsibleAccounts((IParticipantsSupport) domainObject,
                                candidateRoles, responsibleList))
                        .build();
            }
            return mergedAccountResponsibleList;
        } else {
            // Objects outside the new participant model get the set list unchanged, which is null
            // if it was never set.
            return getResponsibleList();
        }
    }


    private Collection<AccountGroup> getResponsibleAccountGroups(IWorkflowObject domainObject) {
        if (ParticipantsUtil.isNewParticipantImplementer(domainObject.getClass())) {
            if (mergedAccountGroupResponsibleList == null) {
                mergedAccountGroupResponsibleList = (List<AccountGroup>) AccountEntitySorter
                        .fill()
                        .setUnsortedAccountGroups(
                                responsibleAccountsResolver.resolveResponsibleAccountGroups(
                                        (IParticipantsSupport) domainObject, candidateRoles, responsibleGroupList))
                        .build();
            }
            // The same cached group list is returned on every later call for the bound object.
            return mergedAccountGroupResponsibleList;
        } else {
            return getResponsibleGroupList();
        }
    }


    /**
     * Still used as the fallback in getResponsibleAccountGroups, so it must keep returning the
     * stored field.
     */
    @Deprecated
    public Collection<AccountGroup> getResponsibleGroupList() {
        return responsibleGroupList;
    }

    public void setResponsibleGroupList(Collection<AccountGroup> responsibleGroupList) {
        this.responsibleGroupList = responsibleGroupList;
    }

    @Deprecated
    public Collection<Account> getResponsibleList() {
        return responsibleList;
    }


    public boolean isSystemTask() {
        return systemTask;
    }


    public void setSystemTask(boolean systemTask) {
        this.systemTask = systemTask;
    }


    public void setResponsibleList(Collection<Account> responsibleList) {
        this.responsibleList = responsibleList;
    }


    /**
     * Stores the given set by reference. It feeds only the resolver calls, so setting it after the
     * first merged lookup has no effect.
     */
    public void setCandidateRoles(Set<XWETaskCandidateRole> candidateRoles) {
        this.candidateRoles = candidateRoles;
    }

}
