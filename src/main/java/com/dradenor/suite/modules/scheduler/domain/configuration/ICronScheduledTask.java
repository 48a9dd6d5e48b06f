/*
 * Adds a cron expression to a scheduled task; its setter carries Spring's @Required, so Spring's
 * required-property check reports a bean that omits it.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

import com.dradenor.suite.modules.scheduler.domain.AbstractJob;

import org.springframework.beans.factory.annotation.Required;

public interface ICronScheduledTask<T extends AbstractJob> extends IScheduledTask<T>{

    String getCronExpression();

    @Required
    void setCronExpression(String cronExpression);
}
