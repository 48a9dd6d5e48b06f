/*
 * Runs as a SystemJob whose configurer supplies everything: the DAO and field name build a single
 * criteria query, and the propagator and event type send one event per result, in the order the
 * DAO returns them.
 */
package com.dradenor.suite.proxy.job;

import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.proxy.domain.IAccountSynchronizable;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Sends a synchronization event for the account of every object whose restricted field lies in the past.
 */
public class SynchronizationJob extends SystemJob {

  public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
    // Any other configurer type makes this cast throw ClassCastException.
    AbstractSynchronizationJobParametersConfigurer configurer = (AbstractSynchronizationJobParametersConfigurer) parametersConfigurer;
    // The current time is taken once for the whole query; an empty result list sends nothing.
    List<IAccountSynchronizable> accountSynchronizableList = configurer.getDao().findByCriteria(configurer.getDao().getDetachedCriteria().add(Restrictions.lt(configurer.getRestrictedField(), new Date())));
    for (IAccountSynchronizable accountSynchronizable : accountSynchronizableList) {
      configurer.getJmsEventPropagator().send(accountSynchronizable.getAccount(), configurer.getEventType());
    }
  }
}
