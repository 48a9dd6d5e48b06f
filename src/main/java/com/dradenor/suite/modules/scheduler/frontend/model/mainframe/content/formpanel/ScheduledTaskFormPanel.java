/*
 * Form panel for a scheduled task that keeps the scheduler in step with each save. onSave runs the
 * base save and then unschedules a task that is not new. onAfterSave schedules the task again only
 * when it is active, then hands over to the base class, so an edited active task ends with one
 * fresh schedule.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;
import com.dradenor.suite.view.utils.StringsUtil;

import org.springframework.transaction.annotation.Transactional;

public class ScheduledTaskFormPanel extends NewDomainObjectFormPanel<ScheduledTask>  {
    @Override
    @Transactional
    public void onSave() {
        super.onSave();
        // An existing task is unscheduled here and rescheduled in onAfterSave if it is active
        if (!getObject().isNew()) {
            schedulerService.unScheduleTask(getObject());
        }
    }

    @Override
    public void onAfterSave() {
        // An inactive task stays unscheduled after an edit, because onSave already removed it.
        if (getObject().isActive()) {
            schedulerService.scheduleTask(getObject());
        }
        super.onAfterSave();
    }

    /**
     * Set through the setter; it must be set before a save, since both save hooks call it without
     * a null check.
     */
    private SchedulerService schedulerService;

    public void setSchedulerService(SchedulerService schedulerService) {
        this.schedulerService = schedulerService;
    }

    @Override
    protected String getFormPanelTitle() {
        // The title is the task name passed through StringsUtil.representString.
        return StringsUtil.representString(getObject().getName());
    }
}
