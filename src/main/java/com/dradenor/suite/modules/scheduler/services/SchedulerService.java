/*
 * Contract for placing scheduled tasks on the scheduler and removing them, for starting jobs
 * immediately, and for listing the known jobs, the scheduled tasks and the currently executing
 * jobs, including background ones.
 */
package com.dradenor.suite.modules.scheduler.services;

import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.ExecutingJob;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.Collection;

public interface SchedulerService {

	public void scheduleTask(ScheduledTask task);

	public void unScheduleTask(ScheduledTask task);

	/**
	 * Removal variant that the scheduled task deleter calls before it removes the stored record.
	 */
	public void unScheduleTaskWithoutHistory(ScheduledTask task);

	public void immediateStartJob(AbstractJob job);

	public void immediateStartJob(AbstractJob job, IJobParametersConfigurer paramsConfigurer);

	public Collection<AbstractJob> getAlljobs();

	public AbstractJob getAbstractJob(String beanName);

	public Collection<ExecutingJob> getExecutingJobs();

	public Collection<ScheduledTask> getScheduledTasks();

	public Collection<ExecutingJob> getBackgroundExecutingJobs();
}
