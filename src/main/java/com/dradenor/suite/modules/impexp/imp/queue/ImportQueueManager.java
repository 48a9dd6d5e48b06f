/*
 * Keeps the queues of import check and store jobs and starts them as their rules allow. Jobs enter
 * a queued list through addJobToQueue. executePossibleJobsFromQueue picks the jobs that may start,
 * moves them into the matching executing list and runs a CHECK or STORE command with this manager
 * as callback. When a command finishes, actionPerformed takes its context out of the executing
 * list and runs the queue again. Check jobs all start together, while a store job starts only when
 * no store job is executing. The methods that change the lists are synchronized on this object.
 */
package com.dradenor.suite.modules.impexp.imp.queue;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.AbstractCommandExecutorFactory;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImpExpContextAwareCommandResult;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportCheckJob;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;
import com.dradenor.suite.modules.impexp.imp.services.impl.ImportServiceImpl;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ImportQueueManager implements IActionPerformedCallback {

    private Logger log = Log.getLogger(ImportQueueManager.class);

    /**
     * Builds a command executor for the Import entity of each job as it starts.
     */
    private AbstractCommandExecutorFactory commandExecutorFactory;
    /**
     * Used only to record the error of a job whose command throws while it is being started.
     */
    private ImportServiceImpl importService;

    public void setCommandExecutorFactory(AbstractCommandExecutorFactory commandExecutorFactory) {
        this.commandExecutorFactory = commandExecutorFactory;
    }

    public void setImportService(ImportServiceImpl importService) {
        this.importService = importService;
    }

    /**
     * Shared by all managers; compare keeps no per-call state, so one instance serves every sort.
     */
    private static ImportJobPriorityComparator importJobPriorityComparator = new ImportJobPriorityComparator();
    // below lists are synchronized by 'this' intrinsic lock

    private List<IImportContext> checkExecutingList = new ArrayList<IImportContext>();
    /**
     * Entries are matched by their Import entity, not by context identity, so two contexts for the
     * same import count as one job in each list.
     */
    private List<IImportContext> storeExecutingList = new ArrayList<IImportContext>();
    private List<IImportContext> checkQueuedList = new ArrayList<IImportContext>();
    private List<IImportContext> storeQueuedList = new ArrayList<IImportContext>();

    /**
     * When true, jobs still move from queued to executing, but no command runs. Only a later
     * actionPerformed or clearAll removes them from the executing list.
     */
    boolean disableCommandExecution = false;

    public boolean isDisableCommandExecution() {
        return disableCommandExecution;
    }

    public void setDisableCommandExecution(boolean disableCommandExecution) {
        this.disableCommandExecution = disableCommandExecution;
    }

    // >============================================================
    // interface for processing import jobs queue
    // <============================================================

    public synchronized void addJobToQueue(IImportContext importContext) {
        assert (importContext != null);

        IProcessRecord importProcessingJob = importContext.getImportJob();

        // Routing depends on the record's class: an ImportCheckJob goes to the check queue, and
        // any other record, including null, goes to the store queue. This method only queues the
        // job; nothing starts until executePossibleJobsFromQueue is called.
        if (importProcessingJob instanceof ImportCheckJob) {
            checkQueuedList.add(importContext);
        } else {
            storeQueuedList.add(importContext);
        }
    }

    /**
     * Selects the queue for the given type and runs one scheduling pass under the lock.
     */
    public synchronized void executePossibleJobsFromQueue(ImportProcessJobType jobsType) {

        List<IImportContext> queue = getJobsQueueByType(jobsType);
        executePossibleJobsFromQueue(queue, jobsType);
    }

    // <============================================================
    // interface for processing import jobs queue
    // >============================================================

    @Override
    public synchronized void actionPerformed(IImportActionResult commandResult) {

        log.info(String.format("ImportQueueManager::ActionPerformed with result  '%s'", commandResult));

        // A result of another type carries no context and is ignored, as is a result whose context
        // is null.
        if (commandResult instanceof ImpExpContextAwareCommandResult) {
            IImportContext importContext =
                    (IImportContext) ((ImpExpContextAwareCommandResult) commandResult).getImpExpContext();

            if (importContext != null) {
                ImportProcessJobType jobType = ImpExpUtils.getJobTypeFromImportContext(importContext);
                List<IImportContext> executingJobs = getExecutingJobsListByType(jobType);

                boolean removed = removeImportContextFromJobList(executingJobs, importContext);

                // A new pass runs only when an executing entry was actually removed, so a
                // duplicate or unknown completion leaves the queue alone. Java monitors are
                // reentrant, so the nested synchronized call does not block.
                if (removed) {
                    executePossibleJobsFromQueue(jobType);
                }
            }
        }

    }

    /**
     * Membership is decided by equals on the Import entities; a null context, or a context without
     * an Import, is never found.
     */
    private boolean isListContainsImportContext(List<IImportContext> list, IImportContext importContext) {
        if (importContext != null) {
            Import importEntity = importContext.getImpExp();
            if (importEntity != null) {
                for (IImportContext listedContext : list) {
                    if (importEntity.equals(listedContext.getImpExp())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Removes every entry whose Import equals the given one, not only the first, and reports
     * whether any was removed. Nothing is removed for a null context or a null Import.
     */
    private boolean removeImportContextFromJobList(List<IImportContext> list, IImportContext importContext) {
        int removedCount = 0;

        if (importContext != null) {
            Import importEntity = importContext.getImpExp();
            if (importEntity != null) {
                for (Iterator<IImportContext> iterator = list.iterator(); iterator.hasNext();) {
                    IImportContext listedContext = iterator.next();
                    if (importEntity.equals(listedContext.getImpExp())) {
                        iterator.remove();
                        ++removedCount;
                    }
                }
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(String.format("For importContext '%s' with import '%s' - removed '%s' records from '%s'",
                    importContext,
                    (importContext != null) ? ((importContext.getImpExp() != null) ? importContext.getImpExp().getId()
                            : null)
                            : null,
                    removedCount, list));
        }

        return (removedCount > 0) ? true : false;
    }

    // >============================================================
    // interface for checking import job queue
    // <============================================================

    public synchronized boolean isImportQueued(IImportContext importContext) {
        assert (importContext != null);

        // The job type is taken from the context, so only the queue of that type is searched.
        ImportProcessJobType jobType = ImpExpUtils.getJobTypeFromImportContext(importContext);

        List<IImportContext> queue = getJobsQueueByType(jobType);

        return isListContainsImportContext(queue, importContext);
    }

    public synchronized boolean isImportExecuting(IImportContext importContext) {
        assert (importContext != null);

        ImportProcessJobType jobType = ImpExpUtils.getJobTypeFromImportContext(importContext);

        List<IImportContext> executingJobs = getExecutingJobsListByType(jobType);

        return isListContainsImportContext(executingJobs, importContext);
    }

    // <============================================================
    // interface for checking import job queue
    // >============================================================

    public synchronized void stopJob(IImportContext importContext) {
        assert (importContext != null);

        ImportProcessJobType jobType = ImpExpUtils.getJobTypeFromImportContext(importContext);

        List<IImportContext> currentlyExecutingList = getExecutingJobsListByType(jobType);
        boolean isExecuting = isListContainsImportContext(currentlyExecutingList, importContext);

        // if import is already in execution flow - we can't stop it
        if (!isExecuting) {
            List<IImportContext> queue = getJobsQueueByType(jobType);
            // Removal matches on the Import entity, so every queued entry for that import is
            // dropped; the caller is not told whether one was found.
            removeImportContextFromJobList(queue, importContext);
        }
    }

    // ===============================
    // job queue processing
    // ===============================

    private void executePossibleJobsFromQueue(List<IImportContext> jobsQueue, ImportProcessJobType jobsType) {

        // Compatible jobs are chosen first. Each one is then removed from the queue, added to the
        // executing list and, unless execution is disabled, started with this manager as callback.
        List<IImportContext> compatibleJobs = findCompatibleJobs(jobsQueue, jobsType);
        boolean executingErrorsExist = false;

        // add compatible jobs to "executing list"
        List<IImportContext> currentlyExecutingList = getExecutingJobsListByType(jobsType);
        // The command type is resolved by name: CHECK for check jobs and STORE for every other
        // type.
        ImpExpCommandType commandType =
                (jobsType == ImportProcessJobType.CHECK) ? ImportCommandTypeUtil.cmdTypeFromName("CHECK")
                        : ImportCommandTypeUtil.cmdTypeFromName("STORE");

        for (IImportContext jobToExecuteImpCtx : compatibleJobs) {
            // remove job from queue
            removeImportContextFromJobList(jobsQueue, jobToExecuteImpCtx);

            // add job to processing list
            currentlyExecutingList.add(jobToExecuteImpCtx);

            if (!disableCommandExecution) {
                // execute job
                try {
                    // The job is already in the executing list before execute is called, so a
                    // completion callback finds it there, even one made before execute returns.
                    commandExecutorFactory.createCommandExecutor(jobToExecuteImpCtx.getImpExp()).execute(commandType,
                            this);
                } catch (Throwable e) {
                    log.error(e.toString(), e);

                    // A job whose command could not start is taken out of the executing list and
                    // its error is saved. It has already left the queue, so it is not retried.
                    removeImportContextFromJobList(currentlyExecutingList, jobToExecuteImpCtx);
                    executingErrorsExist = true;

                    importService.saveError(jobToExecuteImpCtx.getImpExp(), e, false);
                }
            }
        }

        if (executingErrorsExist) {
            // Another pass fills the slots that the failed jobs freed. The recursion ends because
            // each pass removes every chosen job from the queue. For example, with store jobs A
            // and B queued, if A fails to start, the second pass starts B.
            executePossibleJobsFromQueue(jobsQueue, jobsType);
        }
    }

    /**
     * Sorts a copy of the queue, as an array, by order position with nulls first; the list itself
     * keeps its insertion order.
     */
    public static IImportContext[] getOrderedQueue(List<IImportContext> jobsQueue) {
        IImportContext[] jobsToExecuteList = jobsQueue.toArray(new IImportContext[jobsQueue.size()]);

        Arrays.sort(jobsToExecuteList, importJobPriorityComparator);

        return jobsToExecuteList;
    }

    private List<IImportContext> findCompatibleJobs(List<IImportContext> jobsQueue, ImportProcessJobType jobsType) {

        // remove jobs which are already in processing flag On
        for (Iterator<IImportContext> iterator = jobsQueue.iterator(); iterator.hasNext();) {
            IImportContext impCtx = iterator.next();

            if (impCtx != null) {
                if (impCtx.getImpExp() != null) {
                    // A queued job whose Import has the processing flag set is removed from the
                    // queue for good, not only skipped in this pass.
                    if (impCtx.getImpExp().isProcessingFlag()) {
                        iterator.remove();
                    }
                }
            }
        }

        // The ordered array is taken after queued jobs with the processing flag set are removed,
        // so those jobs are not chosen.
        IImportContext[] jobsToExecuteList = getOrderedQueue(jobsQueue);

        List<IImportContext> jobsThatCanOrBeExecuted = new ArrayList<IImportContext>();

        // Seeded with the jobs already executing for this type, so compatibility counts them along
        // with the jobs chosen in this pass.
        if (jobsType == ImportProcessJobType.CHECK) {
            jobsThatCanOrBeExecuted.addAll(checkExecutingList);
        } else {
            jobsThatCanOrBeExecuted.addAll(storeExecutingList);
        }

        List<IImportContext> possibleToExecuteList = new ArrayList<IImportContext>();

        // Walks the sorted jobs and stops at the first incompatible one, so a later job never
        // starts ahead of a blocked one. For STORE with nothing executing, queued positions 1 and
        // 2 give only job 1: job 1 passes with the list empty, then job 2 sees a size of 1.
        for (IImportContext jobToExecute : jobsToExecuteList) {
            boolean jobCompatible = isJobCompatible(jobToExecute, jobsType, jobsThatCanOrBeExecuted);

            if (!jobCompatible) {
                break;
            }

            possibleToExecuteList.add(jobToExecute);
            jobsThatCanOrBeExecuted.add(jobToExecute);
        }

        return possibleToExecuteList;
    }

    private boolean isJobCompatible(IImportContext jobToExecute, ImportProcessJobType jobType,
            List<IImportContext> jobsThatCanOrBeExecuted) {
        if (jobType == ImportProcessJobType.CHECK) {
            // all check jobs are compatible with all other jobs (both check and
            // store)
            return true;
        } else {
            // store job is compatible only with next jobs:
            // - no other currently executing jobs
            if (jobsThatCanOrBeExecuted.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Every type other than CHECK maps to the store lists, here and in getExecutingJobsListByType.
     */
    private List<IImportContext> getJobsQueueByType(ImportProcessJobType jobType) {
        return (jobType == ImportProcessJobType.CHECK) ? checkQueuedList : storeQueuedList;
    }

    private List<IImportContext> getExecutingJobsListByType(ImportProcessJobType jobType) {
        return (jobType == ImportProcessJobType.CHECK) ? checkExecutingList : storeExecutingList;
    }

    /**
     * Empties the queues and executing lists without touching commands already running. A later
     * completion for such a command finds nothing to remove and starts no pass.
     */
    public synchronized void clearAll() {
        checkQueuedList.clear();
        storeQueuedList.clear();
        checkExecutingList.clear();
        storeExecutingList.clear();
    }

    /**
     * These getters return the live lists, not copies, so any change a caller makes is a change to
     * the manager's own state.
     */
    public synchronized List<IImportContext> getCheckExecutingList() {
        return checkExecutingList;
    }

    public synchronized List<IImportContext> getStoreExecutingList() {
        return storeExecutingList;
    }

    public List<IImportContext> getCheckQueuedList() {
        return checkQueuedList;
    }

    public List<IImportContext> getStoreQueuedList() {
        return storeQueuedList;
    }

}
