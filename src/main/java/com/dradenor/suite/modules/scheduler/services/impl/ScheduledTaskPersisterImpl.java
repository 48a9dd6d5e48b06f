/*
 * Persists scheduled tasks after checking them first with a task-specific validator and then with
 * the inherited validation.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;

public class ScheduledTaskPersisterImpl extends DOPersisterImpl<ScheduledTask>{
	/**
	 * Each persister holds one validator instance.
	 */
	private final DOValidatorImpl<ScheduledTask> validator = new ScheduledTaskValidatorImpl();

	public ScheduledTaskPersisterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	protected void validateBeforePersist(ScheduledTask domainObject) {
		// Task validation runs before the base checks, so its errors surface first.
		validator.validate(domainObject);
		super.validateBeforePersist(domainObject);
	}
	
}
