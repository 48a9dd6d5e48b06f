/*
 * Supplies the scheduled-task grid with rows. It takes the tasks from the scheduler service, keeps
 * only those whose id is in an optional selected-id set, and wraps each remaining task in a
 * ScheduledTaskWrapper.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandler;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ScheduledTaskDataSourceModelHolder implements IObjectDataSourceModelHandler {

    @Autowired
    @Qualifier("schedulerService")
    private SchedulerService schedulerService;

    @Override
    public Collection<ScheduledTaskWrapper> getDataSourceModel() {
        // Guava's filter returns a live view, so the predicate reads selectedIds when the result
        // is iterated, not when this method runs.
        Collection<ScheduledTask> scheduledTasks = Collections2.filter(schedulerService.getScheduledTasks(), new Predicate<ScheduledTask>() {

            @Override
            public boolean apply(ScheduledTask input) {
                // A null set means no restriction and every task passes, while an empty set
                // excludes all tasks.
                if (selectedIds != null && !selectedIds.contains(input.getId())) {
                    return false;
                }
                return true;
            }
        });
        // transform is lazy as well, so each pass over the result builds new wrapper objects.
        return Collections2.transform(scheduledTasks, new Function<ScheduledTask, ScheduledTaskWrapper>() {
            @Override
            public ScheduledTaskWrapper apply(ScheduledTask input) {
                return new ScheduledTaskWrapper(input);
            }
        });
    }

    /**
     * Left null unless the setter is called, which shows every task.
     */
    private Set<Long> selectedIds;

    public void setSelectedIds(Set<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }
}
