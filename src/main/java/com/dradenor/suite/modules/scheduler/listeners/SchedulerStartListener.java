/*
 * Startup hook that, when the enable flag is set, hands the injected Quartz scheduler to the
 * scheduler initializer. All three collaborators arrive through setters, which must run before
 * init.
 */
package com.dradenor.suite.modules.scheduler.listeners;

import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.scheduler.services.impl.SchedulerInitializer;

import org.quartz.Scheduler;

public class SchedulerStartListener implements Initializable {
	private Logger log = Log.getLogger(SchedulerStartListener.class);

	private Scheduler scheduler;
	private SchedulerInitializer schedulerInitializer;
	private Boolean enableScheduler;

	public SchedulerStartListener() {
	}

	@Override
	public void init() throws Exception {
		if (enableScheduler) {
			log.info("Scheduler enabled");
			try {
				// Initialization is skipped if either collaborator was not injected, or if the
				// initializer reports it already ran, so a repeated init call does not initialize
				// twice.
				if (scheduler != null && schedulerInitializer != null
						&& !schedulerInitializer.isAlreadyInitialized()) {
					schedulerInitializer.init(scheduler);
				}
			} catch (Exception e) {
				// Wrapped in a RuntimeException, keeping the original as its cause.
				throw new RuntimeException(e);
			}
		} else {
			log.info("Scheduler disabled");
		}
	}

	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void setSchedulerInitializer(SchedulerInitializer schedulerInitializer) {
		this.schedulerInitializer = schedulerInitializer;
	}

	public void setEnableScheduler(Boolean enableScheduler) {
		this.enableScheduler = enableScheduler;
	}

}
