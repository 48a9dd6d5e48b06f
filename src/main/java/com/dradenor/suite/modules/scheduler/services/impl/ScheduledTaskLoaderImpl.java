/*
 * Loads ScheduledTask objects by id through the generic domain-object loader, running each lookup
 * in a read-only Spring transaction.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;

import org.springframework.transaction.annotation.Transactional;

public class ScheduledTaskLoaderImpl extends DOLoaderImpl<ScheduledTask>{

	/**
	 * The class passed in is handed unchanged to the parent loader.
	 */
	public ScheduledTaskLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly=true)
	public ScheduledTask load(Long id) throws NoSuchObjectException {
		// Same load as the parent, narrowed to ScheduledTask and run in a read-only transaction.
		return super.load(id);
	}

	/**
	 * Calls the parent's load directly, so it behaves like load(id) and skips any override of load
	 * in a subclass.
	 */
	@Transactional(readOnly=true)
	public ScheduledTask unfilledLoad(Long id) throws NoSuchObjectException {
		return super.load(id);
	}
	
}
