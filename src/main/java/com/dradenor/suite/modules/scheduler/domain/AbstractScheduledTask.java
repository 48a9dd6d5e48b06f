package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Transient implementation of {@link IScheduledTask} to be possible to treat with scheduled
 * tasks polymorphically. It holds only optional metadata not handled by
 * {@link ScheduledTask} discriminating subclasses.
 */
public class AbstractScheduledTask<T extends AbstractJob> implements IScheduledTask<T> {

    /** Name (public) of the scheduled task */
    private String name = null;

    /** Actual job */
    @TransientField
    private T job = null;

    /** Name of the job bean */
    private String jobBeanName = null;

    /** Starting time of the job */
    private Date startTime = null;

    /** End time of the job */
    private Date endTime = null;

    private Date nextFireTime = null;
    private Date previousFireTime = null;

    /** Login name of the user for which the job will be executed. */
    private String userLogin = null;

    /** Dependent jobs which must be executed successfully */
    private Set<? extends IScheduledTask> successDependantTasks = new HashSet<IScheduledTask>();

    /** Dependent jobs which are going to be executed only in case this one fails */
    private Set<? extends IScheduledTask> failureDependantTasks = new HashSet<IScheduledTask>();

    @Override
    public String getJobBeanName() {
        return jobBeanName;
    }

    @Override
    public void setJobBeanName(String jobBeanName) {
        this.jobBeanName = jobBeanName;
    }

    @Override
    public Date getStartTime() {
        // Getters return copies so callers cannot change the stored dates; setters keep the given
        // reference.
        return DateUtil.safeCopy(startTime);
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Date getEndTime() {
        return DateUtil.safeCopy(endTime);
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public Date getNextFireTime() {
        return DateUtil.safeCopy(nextFireTime);
    }

    @Override
    public void setNextFireTime(Date nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    @Override
    public Date getPreviousFireTime() {
        return DateUtil.safeCopy(previousFireTime);
    }

    @Override
    public void setPreviousFireTime(Date previousFireTime) {
        this.previousFireTime = previousFireTime;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public T getJob() {
        return job;
    }

    @Override
    public void setJob(T job) {
        this.job = job;
    }

    @Override
    public Integer getMisfireInstruction() {
        // Null means no specific misfire instruction is set.
        return null;
    }

    @Override
    public boolean isActive() {
        // A task counts as active only while a next fire time exists.
        if(nextFireTime != null) {
          return true;
        }
      return false;
    }

    @Override
    public Set<? extends IScheduledTask> getSuccessDependantTasks() {
        return successDependantTasks;
    }

    @Override
    public void setSuccessDependantTasks(Set<? extends IScheduledTask> successDependantTasks) {
        this.successDependantTasks = successDependantTasks;
    }

    @Override
    public Set<? extends IScheduledTask> getFailureDependantTasks() {
        return failureDependantTasks;
    }

    @Override
    public void setFailureDependantTasks(Set<? extends IScheduledTask> failureDependantTasks) {
        this.failureDependantTasks = failureDependantTasks;
    }

    @Override
    public String getUserLogin() {
        return userLogin;
    }

    @Override
    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

}
