/*
 * Grid row view of a ScheduledTask that forwards id, name, run state, active flag, start time and
 * the previous and next fire times unchanged. The job name is translated, and the wrapped task
 * stays reachable for callers that need the full object.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;

import java.util.Date;

public class ScheduledTaskWrapper {
    /**
     * The wrapped task is read on every getter call, so the row shows the task's state at the
     * moment it is read.
     */
    private ScheduledTask scheduledTask;

    public ScheduledTaskWrapper(ScheduledTask scheduledTask) {
        this.scheduledTask = scheduledTask;
    }

    public ScheduledTask getScheduledTask(){
        return scheduledTask;
    }

    public Long getId() {
        return scheduledTask.getId();
    }

    public String getName() {
        return scheduledTask.getName();
    }

    /**
     * The stored job name is treated as a translation key, and the grid shows its translated text.
     */
    public String getJobName() {
        return new TranslatableLabel(scheduledTask.getJobName()).getTranslation();
    }

    public boolean isRunning() {
        return scheduledTask.isRunning();
    }

    public boolean isActive() {
        return scheduledTask.isActive();
    }

    public DateTime getStartDateTime() {
        return scheduledTask.getStartDateTime();
    }

    public Date getPreviousFireTime() {
        return scheduledTask.getPreviousFireTime();
    }

    public Date getNextFireTime() {
        return scheduledTask.getNextFireTime();
    }
}
