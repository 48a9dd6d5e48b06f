/*
 * Parameter holder that gives ScheduledEventMaintenanceJob its scheduled-event scheduler service.
 * The service arrives only through the setter, so it must be set before the job runs, or the job's
 * call fails on a null service.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.kernel.notification.util.ScheduledEventSchedulerService;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

public class ScheduledTaskMaintenanceJobParametersConfigurer extends BaseJobParametersConfigurer {

    private ScheduledEventSchedulerService scheduledEventSchedulerService;

    public void setScheduledEventSchedulerService(ScheduledEventSchedulerService scheduledEventSchedulerService) {
        this.scheduledEventSchedulerService = scheduledEventSchedulerService;
    }

    public ScheduledEventSchedulerService getScheduledEventSchedulerService() {
        return scheduledEventSchedulerService;
    }
}
