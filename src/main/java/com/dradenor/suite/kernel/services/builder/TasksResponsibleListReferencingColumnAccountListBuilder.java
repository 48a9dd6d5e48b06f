/*
 * Builds the list of at most five accounts and account groups responsible for the open workflow
 * tasks of a domain object. buildAccountAndGroupList calls collectParticipants, which takes the
 * open tasks, optionally swaps configured task names for matching executed tasks, keeps only the
 * tasks with the earliest deadline, then gathers responsible accounts and groups through a
 * participant chain. The chain stops gathering once the cap is reached, and the gathered lists go
 * through AccountEntitySorter and ParticipantEntityTransformer before the final truncation.
 */
package com.dradenor.suite.kernel.services.builder;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskReplaceConfig;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.services.ITaskResponsibleAccountFinder;
import com.dradenor.suite.kernel.workflow.task.IDeadlineWorkflowTask;
import com.dradenor.suite.kernel.workflow.util.comparator.AccountEntitySorter;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.util.ParticipantEntityTransformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.lang.ObjectUtils;

public class TasksResponsibleListReferencingColumnAccountListBuilder {

    private IWorkflowFacadeService workflowFacadeService;

    private DomainObjectConversionUtil domainObjectConversionUtil;

    private ITaskResponsibleAccountFinder responsibleAccountFinder;

    public List<? extends IDomainObject> buildAccountAndGroupList(IDomainObject workflowObject,
                                                                  CurrentTaskReplaceConfig replaceConfig) {

        List<? extends IDomainObject> resultParticipants = collectParticipants(workflowObject, replaceConfig);

        // The chain can overshoot the cap because it checks the count only after adding all of a
        // task's participants, so the result is cut to MAX_USER_COUNT; for example 7 entries
        // become the first 5. subList returns a view backed by the list.
        if (resultParticipants.size() > IParticipantCollectionChain.MAX_USER_COUNT) {
            resultParticipants = resultParticipants.subList(0, IParticipantCollectionChain.MAX_USER_COUNT);
        }

        return resultParticipants;
    }

    List<? extends IDomainObject> collectParticipants(IDomainObject workflowObject,
                                                      CurrentTaskReplaceConfig replaceConfig) {
        Collection<? extends IDeadlineWorkflowTask> workflowTasks = getWorkflowTasks(workflowObject, replaceConfig);

        IParticipantCollectionChain resultChain = collect(workflowObject, workflowTasks);

        // Accounts and groups from the chain are handed to AccountEntitySorter together with the
        // cap, and the built list is then mapped by ParticipantEntityTransformer.
        List<? extends IDomainObject> participants = AccountEntitySorter.fill(domainObjectConversionUtil)
                .setUnsortedAccounts(resultChain.getAccountParticipants())
                .setUnsortedAccountGroups(resultChain.getAccountGroupParticipants())
                .withRemoveDuplicates()
                .withMaxFirst(IParticipantCollectionChain.MAX_USER_COUNT)
                .build();

        // Lists.transform yields a lazy view, so the transformer runs again each time an element
        // is read.
        participants = Lists.transform(participants, new ParticipantEntityTransformer());

        return participants;
    }

    private Collection<? extends IDeadlineWorkflowTask> getWorkflowTasks(IDomainObject workflowObject,
                                                                         CurrentTaskReplaceConfig replaceConfig) {
        // Open tasks are fetched by the object's id-class pair; with a null replaceConfig the
        // replacement step is skipped and only the earliest-deadline filter applies.
        Collection<? extends IDeadlineWorkflowTask> tasks = workflowFacadeService.getOpenTasks(workflowObject.toIdClassPair());

        if (replaceConfig != null) {
            tasks = constructWorkflowTaskCollectionAccordingReplaceConfig((Collection<IDeadlineWorkflowTask>)tasks, replaceConfig, workflowObject);
        }

        tasks = filterTasksByMinDueDate(tasks);

        return tasks;
    }

    /**
     * Returns the open tasks whose names are not replacement keys, plus, for each key that names
     * an open task, the executed tasks whose names are among that key's configured values.
     * Example: config maps Approve to Review and the open tasks are Approve and Sign; the result
     * is Sign plus every executed task named Review. A key that matches no open task adds nothing.
     */
    Collection<IDeadlineWorkflowTask> constructWorkflowTaskCollectionAccordingReplaceConfig(Collection<IDeadlineWorkflowTask> workflowTasks,
                                                                                            CurrentTaskReplaceConfig replaceConfig,
                                                                                            IDomainObject workflowObject) {

        Collection<IDeadlineWorkflowTask> filteredWorkflowTasks = Lists.newArrayList();

        Multimap<String, String> config = replaceConfig.getConfigs();

        final Set<String> tasksToReplace = config.keySet();

        filteredWorkflowTasks.addAll(Collections2.filter(workflowTasks, new Predicate<IDeadlineWorkflowTask>() {
            @Override
            public boolean apply(@Nullable IDeadlineWorkflowTask input) {
                return !tasksToReplace.contains(input.getTaskName());
            }
        }));

        // Shared with getExecutedWorkflowTask as a cache, so executed tasks are fetched from the
        // facade while this list is still empty, normally once per call rather than once per key.
        Collection<IDeadlineWorkflowTask> executedWorkflowTasks = Lists.newArrayList();

        for (final String whatToReplace : tasksToReplace) {
            Optional<IDeadlineWorkflowTask> taskOptional = Iterables.tryFind(workflowTasks, new Predicate<IDeadlineWorkflowTask>() {
                @Override
                public boolean apply(@Nullable IDeadlineWorkflowTask input) {
                    return input.getTaskName().equals(whatToReplace);
                }
            });

            if (taskOptional.isPresent()) {
                Collection<String> replaceWithTasks = config.get(whatToReplace);
                filteredWorkflowTasks.addAll(getExecutedWorkflowTask(workflowObject, replaceWithTasks, executedWorkflowTasks));
            }
        }

        return filteredWorkflowTasks;
    }

    /**
     * Account collection runs first, so if accounts alone reach the cap the returned inactive
     * chain skips group collection entirely.
     */
    IParticipantCollectionChain collect(IDomainObject workflowObject, Collection<? extends IDeadlineWorkflowTask> workflowTasks) {
        return new ParticipantCollectionChain(workflowObject, responsibleAccountFinder)
                .collectAccountParticipantsFromTasks(workflowTasks)
                .collectAccountGroupParticipantsFromTasks(workflowTasks);
    }

    Collection<? extends IDeadlineWorkflowTask> getExecutedWorkflowTask(IDomainObject domainObject,
                                                                        final Collection<String> replaceWithTasks,
                                                                        Collection<IDeadlineWorkflowTask> executedWorkflowTasks) {
        // Fills the caller's list from the facade only when it is empty; if the facade returns no
        // executed tasks, the next call fetches again.
        if (executedWorkflowTasks.isEmpty()) {
            executedWorkflowTasks.addAll(workflowFacadeService.getExecutedTasks(domainObject.toIdClassPair()));
        }

        // Returns a live filtered view over the cache that keeps the tasks whose names appear in
        // replaceWithTasks.
        return Collections2.filter(executedWorkflowTasks, new Predicate<IDeadlineWorkflowTask>() {
            @Override
            public boolean apply(@Nullable IDeadlineWorkflowTask input) {
                return replaceWithTasks.contains(input.getTaskName());
            }
        });
    }

    /**
     * Keeps only the tasks whose deadline equals the earliest deadline, and drops tasks without a
     * deadline. Example: deadlines D1, a later D2 and null leave just the D1 task. When no task
     * has a deadline, or the collection is empty, the input is returned unfiltered.
     */
    Collection<? extends IDeadlineWorkflowTask> filterTasksByMinDueDate(Collection<? extends IDeadlineWorkflowTask> workflowTasks) {
        final Date minDueDate = getMinDueDate(workflowTasks);

        if (minDueDate != null) {
            return Collections2.filter(workflowTasks, new Predicate<IDeadlineWorkflowTask>() {
                @Override
                public boolean apply(@Nullable IDeadlineWorkflowTask input) {
                    return input.getDeadline() != null && input.getDeadline().equals(minDueDate);
                }
            });
        }

        return workflowTasks;
    }

    /**
     * commons-lang ObjectUtils.min treats null as greater than any value, so null deadlines never
     * win, and the result is null only when every deadline is null or the collection is empty.
     */
    Date getMinDueDate(Collection<? extends IDeadlineWorkflowTask> workflowTasks) {
        Date minDueDate = null;
        for (IDeadlineWorkflowTask workflowTask : workflowTasks) {
            minDueDate = (Date)ObjectUtils.min(minDueDate, workflowTask.getDeadline());
        }
        return minDueDate;
    }

    /**
     * The three collaborators are set through these setters and must be set before
     * buildAccountAndGroupList is called; workflowFacadeService is dereferenced on every call.
     */
    public void setWorkflowFacadeService(IWorkflowFacadeService workflowFacadeService) {
        this.workflowFacadeService = workflowFacadeService;
    }

    public void setDomainObjectConversionUtil(DomainObjectConversionUtil domainObjectConversionUtil) {
        this.domainObjectConversionUtil = domainObjectConversionUtil;
    }

    public void setResponsibleAccountFinder(ITaskResponsibleAccountFinder responsibleAccountFinder) {
        this.responsibleAccountFinder = responsibleAccountFinder;
    }

    /**
     * Active chain that accumulates accounts and groups across tasks and hands its lists to an
     * InactiveParticipantCollectionChain once the cap is hit, so later collect calls do nothing.
     */
    static class ParticipantCollectionChain implements IParticipantCollectionChain {

        private Collection<Account> accounts = new ArrayList<Account>();

        private Collection<AccountGroup> accountGroups = new ArrayList<AccountGroup>();

        private IDomainObject workflowObject;

        private ITaskResponsibleAccountFinder responsibleAccountFinder;

        public ParticipantCollectionChain(IDomainObject workflowObject, ITaskResponsibleAccountFinder responsibleAccountFinder) {
            this.workflowObject = workflowObject;
            this.responsibleAccountFinder = responsibleAccountFinder;
        }

        @Override
        public IParticipantCollectionChain collectAccountParticipantsFromTasks(Collection<? extends IDeadlineWorkflowTask> tasks) {
            for (IDeadlineWorkflowTask task : tasks) {
                accounts.addAll(responsibleAccountFinder.findTaskResponsibleAccounts(task, workflowObject));
                // The count is checked after each task's whole batch is added, so the list can
                // exceed the cap; for example 3 then 4 accounts give 7. Duplicates count toward
                // the total.
                if (accounts.size() >= MAX_USER_COUNT) {
                    return new InactiveParticipantCollectionChain(accounts, accountGroups);
                }
            }
            return this;
        }

        @Override
        public IParticipantCollectionChain collectAccountGroupParticipantsFromTasks(Collection<? extends IDeadlineWorkflowTask> tasks) {
            for (IDeadlineWorkflowTask task : tasks) {
                accountGroups.addAll(responsibleAccountFinder.findTaskResponsibleAccountGroups(task, workflowObject));
                // Group collection counts accounts and groups together against the same cap.
                if (accounts.size() + accountGroups.size() >= MAX_USER_COUNT) {
                    return new InactiveParticipantCollectionChain(accounts, accountGroups);
                }
            }
            return this;
        }

        @Override
        public Collection<Account> getAccountParticipants() {
            return accounts;
        }

        @Override
        public Collection<AccountGroup> getAccountGroupParticipants() {
            return accountGroups;
        }
    }

    /**
     * Terminal chain state whose collect methods return itself unchanged. It still exposes the
     * lists gathered before the cap was hit, and these are the same collection objects the active
     * chain filled.
     */
    static class InactiveParticipantCollectionChain implements IParticipantCollectionChain {

        private Collection<Account> accounts;

        private Collection<AccountGroup> accountGroups;

        public InactiveParticipantCollectionChain(Collection<Account> accounts, Collection<AccountGroup> accountGroups) {
            this.accounts = accounts;
            this.accountGroups = accountGroups;
        }

        @Override
        public IParticipantCollectionChain collectAccountParticipantsFromTasks(Collection<? extends IDeadlineWorkflowTask> tasks) {
            return this;
        }

        @Override
        public IParticipantCollectionChain collectAccountGroupParticipantsFromTasks(Collection<? extends IDeadlineWorkflowTask> tasks) {
            return this;
        }

        @Override
        public Collection<Account> getAccountParticipants() {
            return accounts;
        }

        @Override
        public Collection<AccountGroup> getAccountGroupParticipants() {
            return accountGroups;
        }
    }

    interface IParticipantCollectionChain {

        /**
         * Cap on participants; the active chain switches to inactive when it is reached, and
         * buildAccountAndGroupList truncates to it.
         */
        int MAX_USER_COUNT = 5;

        IParticipantCollectionChain collectAccountParticipantsFromTasks(Collection<? extends IDeadlineWorkflowTask> tasks);

        IParticipantCollectionChain collectAccountGroupParticipantsFromTasks(Collection<? extends IDeadlineWorkflowTask> tasks);

        Collection<Account> getAccountParticipants();

        Collection<AccountGroup> getAccountGroupParticipants();

    }
}
