/*
 * Describes a scheduled job: its name, the job instance or bean name that runs it, an optional
 * start and end window, the next and previous fire times, the user login it runs under, a misfire
 * instruction, and two sets of tasks to trigger after success or failure. The name and user login
 * setters carry @Required.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

import com.dradenor.suite.modules.scheduler.domain.AbstractJob;

import java.util.Date;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public interface IScheduledTask<T extends AbstractJob> {

    String getName();

    @Required
    void setName(String name);

    T getJob();

    void setJob(T job);

    String getJobBeanName();

    void setJobBeanName(String jobBeanName);

    Date getStartTime();

    void setStartTime(Date startTime);

    Date getEndTime();

    void setEndTime(Date endTime);

    Date getNextFireTime();

    void setNextFireTime(Date nextFireTime);

    Date getPreviousFireTime();

    void setPreviousFireTime(Date previousFireTime);

    boolean isActive();

    /**
     * Wildcard sets let implementations hold any subtype of scheduled task here.
     */
    Set<? extends IScheduledTask> getSuccessDependantTasks();

    void setSuccessDependantTasks(Set<? extends IScheduledTask> successDependantTasks);

    Set<? extends IScheduledTask> getFailureDependantTasks();

    void setFailureDependantTasks(Set<? extends IScheduledTask> failureDependantJobs);

    String getUserLogin();

    @Required
    void setUserLogin(String userLogin);

    Integer getMisfireInstruction();
}
