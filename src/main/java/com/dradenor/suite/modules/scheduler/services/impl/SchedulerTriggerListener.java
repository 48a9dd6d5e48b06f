/*
 * Quartz TriggerListener that ties trigger events to stored scheduled tasks through the
 * "ScheduledTask" id in each trigger's data map. Before a run it vetoes firings whose task cannot
 * be found, or whose job blocks parallel runs without Quartz synchronization and cannot take its
 * lock. It records state on firing and completion. After a completion with no exception in the
 * trigger's data map, it schedules the task's success-dependent tasks with SchedulerServiceImpl's
 * static builders. ScheduledTaskServiceUtil must be injected first.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;
import com.dradenor.suite.modules.scheduler.services.ScheduledTaskServiceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

public class SchedulerTriggerListener implements TriggerListener {
    private ScheduledTaskServiceUtil scheduledTaskServiceUtil;

    @Override
    public String getName() {
        return "SRMScheduler trigger listener";
    }

    @Override
    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
        Long scheduledTaskId = (Long) context.getTrigger().getJobDataMap().get("ScheduledTask");
        ScheduledTask scheduledTask = scheduledTaskServiceUtil.getUnfilledScheduledTask(scheduledTaskId);
        // A trigger whose task no longer loads is vetoed, so the job does not run.
        if (scheduledTask == null) {
            return true;
        }
        scheduledTask.setJob(scheduledTaskServiceUtil.getAbstractJob(scheduledTask.getJobBeanName()));
        // Only this combination locks here; jobs using Quartz synchronization are already
        // non-concurrent through their JobDetail.
        if (scheduledTask.getJob().isBlockParallelExecution() && !scheduledTask.getJob().isUseQuartzSynchronization()) {
            if (!scheduledTask.getJob().tryAcquireLock()) {
                // When the lock is held elsewhere, the veto is marked by storing the trigger under
                // "VetoedByTrigger" in its own data map.
                trigger.getJobDataMap().put("VetoedByTrigger", trigger);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void triggerComplete(Trigger trigger, JobExecutionContext context, int triggerInstructionCode) {
        // The outcome is read from "JobExecutionException" in the trigger's data map; if it is
        // absent, the run is saved as Success.
        JobExecutionException jobExceptionExecution = (JobExecutionException) trigger.getJobDataMap().get("JobExecutionException");
        if (jobExceptionExecution == null) {
            scheduledTaskServiceUtil.saveState(trigger, "Success", context.getJobRunTime(), null);
        } else {
            // For a failure, the exception's full stack trace is saved as text with the state.
            StringWriter out = new StringWriter();
            PrintWriter pr = new PrintWriter(out);
            jobExceptionExecution.printStackTrace(pr);

            scheduledTaskServiceUtil.saveState(trigger, "Failure", context.getJobRunTime(), out.toString());
        }
        Long scheduledTaskId = (Long) context.getTrigger().getJobDataMap().get("ScheduledTask");
        ScheduledTask scheduledTask = scheduledTaskServiceUtil.getUnfilledScheduledTask(scheduledTaskId);
        // A missing task or a failed run skips the dependants entirely.
        if (scheduledTask != null && jobExceptionExecution == null) {
            Collection<? extends IScheduledTask> tasks = scheduledTask.getSuccessDependantTasks();
            if (tasks != null) {
                // Dependent tasks are scheduled only after a completion whose saved state was
                // Success.
                for (IScheduledTask iScheduledTask : tasks) {
                    try {
                        AbstractJob job = iScheduledTask.getJob();
                        if (job == null) {
                            job = scheduledTaskServiceUtil.getAbstractJob(iScheduledTask.getJobBeanName());
                            iScheduledTask.setJob(job);
                        }
                        Trigger tmpTrigger = SchedulerServiceImpl.getTrigger(iScheduledTask);
                        tmpTrigger.getJobDataMap().put("ScheduledTask", ((ScheduledTask) iScheduledTask).getId());
                        JobDetail jobDetail = SchedulerServiceImpl.getJob(iScheduledTask);
                        context.getScheduler().scheduleJob(jobDetail, tmpTrigger);
                        scheduledTaskServiceUtil.saveState(trigger, "Add to the scheduler");
                    } catch (Exception e) {
                        // An error aborts scheduling of the remaining dependants and propagates as
                        // a RuntimeException.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // remove the exception which was temporarily assigned to the trigger data map
        trigger.getJobDataMap().remove("JobExecutionException");
    }

    @Override
    public void triggerFired(Trigger trigger, JobExecutionContext context) {
        // Records that the firing trigger fired before the job runs.
        scheduledTaskServiceUtil.saveState(context.getTrigger(), "Trigger fired");
    }

    /**
     * Misfires are neither recorded nor handled.
     */
    @Override
    public void triggerMisfired(Trigger trigger) {
    }

    // injector
    public void setScheduledTaskServiceUtil(ScheduledTaskServiceUtil scheduledTaskServiceUtil) {
        this.scheduledTaskServiceUtil = scheduledTaskServiceUtil;
    }
}
