/*
 * Deletes a scheduled task by first removing it from the scheduler without recording history and
 * then deleting the stored record, both inside one transaction.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.DODeleterImpl;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ScheduledTaskDeleterImpl extends DODeleterImpl<ScheduledTask>{

	@Autowired
	private SchedulerService schedulerService;

	public ScheduledTaskDeleterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void delete(ScheduledTask scheduledTask) {
		schedulerService.unScheduleTaskWithoutHistory(scheduledTask);
		super.delete(scheduledTask);
	}
	
}
