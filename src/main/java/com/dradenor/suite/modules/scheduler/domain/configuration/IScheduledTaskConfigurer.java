/*
 * An IConfigurer that supplies scheduled task definitions as a raw-typed list of IScheduledTask.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.List;

public interface IScheduledTaskConfigurer extends IConfigurer {

    List<IScheduledTask> getScheduledTasks();
}
