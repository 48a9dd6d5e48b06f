/*
 * Quartz job listener that reports vetoed executions to ScheduledTaskServiceUtil and passes each
 * run's exception on through the trigger's job data map.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.modules.scheduler.services.ScheduledTaskServiceUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Trigger;

public class SchedulerJobListener implements JobListener {

    private ScheduledTaskServiceUtil scheduledTaskServiceUtil;

    @Override
    public String getName() {
        return "SRMScheduler job listener";
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        // Expects the vetoing trigger under "VetoedByTrigger" in the job data map; its name
        // becomes part of the saved status, for example "Vetoed by nightlyTrigger".
        Trigger vetoedBy = (Trigger) context.getTrigger().getJobDataMap().get("VetoedByTrigger");
        scheduledTaskServiceUtil.saveState(context.getTrigger(), "Vetoed by " + vetoedBy.getName());
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        // Stores the outcome under "JobExecutionException", null when the job ran without error;
        // no state is saved here.
        context.getTrigger().getJobDataMap().put("JobExecutionException", jobException);
    }

    public void setScheduledTaskServiceUtil(ScheduledTaskServiceUtil scheduledTaskServiceUtil) {
        this.scheduledTaskServiceUtil = scheduledTaskServiceUtil;
    }


}
