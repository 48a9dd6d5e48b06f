/*
 * Carries a background-action scheduled task as a job's parameters: initParameters takes the
 * generic task handed in and keeps it as the specific type, and the job reads it back through the
 * getter.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.scheduler.domain.BackgroundActionScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;

public class BackgroundActionJobParamtersConfigurer extends BaseJobParametersConfigurer{
    private BackgroundActionScheduledTask scheduledTask;

    /**
     * Returns scheduled task configuration
     * @return
     */
    public BackgroundActionScheduledTask getScheduledTask() {
        return scheduledTask;
    }

    public void setScheduledTask(BackgroundActionScheduledTask scheduledTask) {
        this.scheduledTask = scheduledTask;
    }

    @Override
    public void initParameters(IScheduledTask scheduledTask) {
        // The assert only runs when assertions are enabled; without them, a task of another type
        // fails at the cast below with a ClassCastException.
        assert scheduledTask instanceof BackgroundActionScheduledTask;
        this.scheduledTask = (BackgroundActionScheduledTask)scheduledTask;
    }
}
