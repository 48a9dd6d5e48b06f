/*
 * An IConfigurer that exposes the AbstractJob instances to schedule as a list, placing no
 * constraints on its contents.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

import com.dradenor.suite.common.modules.IConfigurer;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;

import java.util.List;

public interface IScheduledJobConfigurer extends IConfigurer {

    List<AbstractJob> getScheduledJobs();
}
