/*
 * Holds the settings a synchronization job reads: a DAO for the domain type bound by the subclass,
 * the injected event propagator, the event type to send and the name of the date field to filter
 * on. SynchronizationJob casts its configurer to this type and reads everything through these
 * getters.
 */
package com.dradenor.suite.proxy.job;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;
import com.dradenor.suite.proxy.domain.IAccountSynchronizable;

import java.lang.reflect.ParameterizedType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class AbstractSynchronizationJobParametersConfigurer<DO extends IAccountSynchronizable> extends BaseJobParametersConfigurer{
  @Autowired
  private IEventPropagator jmsEventPropagator;

  // DAO for the domain class given as type argument by the concrete subclass
  private DAO<DO> dao = DAOImpl.createDAO((Class)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
  
  private String eventType;
  private String restrictedField;
  
  public DAO<DO> getDao() {
    return dao;
  }
  public IEventPropagator getJmsEventPropagator() {
    return jmsEventPropagator;
  }
  public String getEventType() {
    return eventType;
  }
  /**
   * Marked required, so Spring must set this and restrictedField when it creates the bean.
   */
  @Required
  public void setEventType(String eventType) {
    this.eventType = eventType;
  }
  public String getRestrictedField() {
    return restrictedField;
  }
  @Required
  public void setRestrictedField(String restrictedField) {
    this.restrictedField = restrictedField;
  }
}
