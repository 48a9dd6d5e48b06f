/*
 * Holds the list of scheduled jobs for the scheduler configuration; the getter returns the same
 * list reference the setter stored, or null before any set.
 */
package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledJobConfigurer;

import java.util.List;

public class ScheduledJobConfigurer implements IScheduledJobConfigurer{
    private List<AbstractJob> scheduledJobs;

    public List<AbstractJob> getScheduledJobs() {
        return scheduledJobs;
    }

    public void setScheduledJobs(List<AbstractJob> scheduledJobs) {
        this.scheduledJobs = scheduledJobs;
    }
}
