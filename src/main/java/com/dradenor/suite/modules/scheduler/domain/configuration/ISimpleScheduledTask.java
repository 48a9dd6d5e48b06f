/*
 * A scheduled task repeated a given number of times at a fixed interval, which also records how
 * many times it has fired so far.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

import com.dradenor.suite.modules.scheduler.domain.AbstractJob;

public interface ISimpleScheduledTask<T extends AbstractJob> extends IScheduledTask<T> {

    Integer getRepeatCount();

    void setRepeatCount(Integer repeatCount);

    Long getRepeatInterval();

    void setRepeatInterval(Long repeatInterval);

    Integer getTimesTriggered();

    void setTimesTriggered(Integer timesTriggered);
}
