/*
 * Scheduled system job that, when run, asks the scheduled-event scheduler service held by its
 * parameter configurer to maintain the state of scheduled events.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

public class ScheduledEventMaintenanceJob extends SystemJob {

    @Override
    public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
        // The cast throws ClassCastException if this job is given any other configurer type.
        ScheduledTaskMaintenanceJobParametersConfigurer configurer = (ScheduledTaskMaintenanceJobParametersConfigurer)parametersConfigurer;
        configurer.getScheduledEventSchedulerService().maintainScheduledEventsState();
    }
}
