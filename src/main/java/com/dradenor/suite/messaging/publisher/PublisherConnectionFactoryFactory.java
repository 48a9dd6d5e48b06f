package com.dradenor.suite.messaging.publisher;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;

import javax.jms.ConnectionFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Фабрика соединений.
 * Для публикации используются 3 фабрики соединений:
 * 1) транзакционная (transactedConnectionFactory)
 * 2) не транзакционная (nonTransactedConnectionFactory)
 * 3) не транзакционная, некешируемая (nonCachedNonTransactedConnectionFactoryForPublisher)
 */
public class PublisherConnectionFactoryFactory {

  private static Logger log = Log.getLogger(PublisherConnectionFactoryFactory.class);

  @Autowired
  @Qualifier("transactedConnectionFactoryForPublisher")
  private ConnectionFactory transactedConnectionFactory;

  @Autowired
  @Qualifier("nonTransactedConnectionFactoryForPublisher")
  private ConnectionFactory nonTransactedConnectionFactory;

  @Autowired
  @Qualifier("nonCachedNonTransactedConnectionFactoryForPublisher")
  private ConnectionFactory nonCachedNonTransactedConnectionFactoryForPublisher;
  
  /**
   * Получить не кешируемое соединение.
   * Аргумент не используется.
   * 
   * @param eventJmsDestinationProperties event JmsDestinationProperties
   * @return ConnectionFactory
   */
  public ConnectionFactory getNonCachedConnectionFactory(JmsDestinationProperties eventJmsDestinationProperties) {
    // The argument is ignored; every caller gets the same non-transacted, non-cached factory.
    return nonCachedNonTransactedConnectionFactoryForPublisher;
  }

  /**
   * Получить соединение from JmsDestinationProperties.
   *
   * @param eventJmsDestinationProperties событие для отправки.
   * @return ConnectionFactory connection factory based on transactional message publication
   *         property of specified message - eventJmsDestinationProperties
   */
  public ConnectionFactory getConnectionFactory(JmsDestinationProperties eventJmsDestinationProperties) {

    // The choice follows only the sessionTransacted flag, which initJmsTemplate also copies onto
    // the template, so the factory and the session mode agree.
    if (eventJmsDestinationProperties != null) {
      return eventJmsDestinationProperties.isSessionTransacted() ? transactedConnectionFactory
          : nonTransactedConnectionFactory;
    } else {
      // With null properties the transacted factory is the default.
      log.info("JmsDestinationProperties is null - 'transactedConnectionFactory' will be used");

      return transactedConnectionFactory;
    }
  }
  
  /**
   * Only the transacted factory has a setter; the other two are set only by field injection.
   */
  public void setTransactedConnectionFactory(ConnectionFactory transactedConnectionFactory) {
    this.transactedConnectionFactory = transactedConnectionFactory;
  }

}
