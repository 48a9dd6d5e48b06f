/*
 * Holds the state of one job run as a versionable domain object: its run time, fire time, owning
 * ScheduledTask, the AbstractJob bean and the Quartz Job instance. It is a plain holder with
 * getters and setters and has no logic of its own.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import org.quartz.Job;

public class ExecutingJob extends DomainObjectVersionable{
    private Long jobRunTime = null;
    private DateTime fireTime = null;
    private ScheduledTask scheduledTask = null;
    private AbstractJob abstractJob = null;
    /**
     * A Quartz Job instance, kept separately from abstractJob.
     */
    private Job job = null;

    public DateTime getFireTime() {
        return fireTime;
    }

    public void setFireTime(DateTime fireTime) {
        this.fireTime = fireTime;
    }

    public Long getJobRunTime() {
        return jobRunTime;
    }


    public void setJobRunTime(Long jobRunTime) {
        this.jobRunTime = jobRunTime;
    }


    public ScheduledTask getScheduledTask() {
        return scheduledTask;
    }

    public void setScheduledTask(ScheduledTask scheduledTask) {
        this.scheduledTask = scheduledTask;
    }

    public AbstractJob getAbstractJob() {
        return abstractJob;
    }

    public void setAbstractJob(AbstractJob abstractJob) {
        this.abstractJob = abstractJob;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }



}
