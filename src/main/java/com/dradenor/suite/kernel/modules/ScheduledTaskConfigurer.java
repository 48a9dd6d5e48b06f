/*
 * Holds the scheduled tasks handed to the scheduler through its task configurer interface; the
 * getter returns the exact list given to the setter, and null until that setter is called.
 */
package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTaskConfigurer;

import java.util.List;

public class ScheduledTaskConfigurer implements IScheduledTaskConfigurer {
    
    private List<IScheduledTask> scheduledTasks;

    @Override
    public List<IScheduledTask> getScheduledTasks() {
        return scheduledTasks;
    }
    
    public void setScheduledTasks(List<IScheduledTask> scheduledTasks){
        this.scheduledTasks = scheduledTasks;
    }
}
