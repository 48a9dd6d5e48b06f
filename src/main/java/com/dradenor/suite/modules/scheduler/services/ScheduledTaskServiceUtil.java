/*
 * Contract for looking up, loading and saving scheduled tasks and for recording trigger state; the
 * background action services use it to persist the tasks they create.
 */
package com.dradenor.suite.modules.scheduler.services;

import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;

import java.util.List;

import org.quartz.Trigger;

public interface ScheduledTaskServiceUtil {

	public ScheduledTask findTask(String jobName, String jobGroup);

	public void saveState(Trigger trigger, String state);

	/**
	 * Variant that also records an id and a message alongside the state.
	 */
	public void saveState(Trigger trigger, String state, Long id, String message);

	public AbstractJob getAbstractJob(String beanName);

	public List<ScheduledTask> findScheduledTasks();

	public <T extends ScheduledTask> List<ScheduledTask> findConcreteScheduledTasks(Class<T> taskClass);

	public ScheduledTask getScheduledTask(Long id);

	public void saveScheduledTask(ScheduledTask scheduledTask);

	public ScheduledTask getUnfilledScheduledTask(Long taskId);
}
