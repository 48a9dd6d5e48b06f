package com.dradenor.suite.messaging.publisher;

import com.google.common.base.Preconditions;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.DestinationConfig;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;
import com.dradenor.suite.messaging.conversion.IAppEventBuilder;
import com.dradenor.suite.messaging.conversion.impl.AppEventToTextMessageConverter;
import com.dradenor.suite.messaging.registry.JmsDestinationConfigRegistry;
import com.dradenor.suite.messaging.util.MessagingUtils;

import java.util.List;

import javax.jms.Message;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * Отправка событий в очередь.
 */
public class EventPropagator implements IEventPropagator {

  /** Лог. */
  private static Logger log = Log.getLogger(EventPropagator.class);

  /** Реестр конфигураций шины. */
  private JmsDestinationConfigRegistry destinationRegistry;

  /** Фабрика соединений. */
  private PublisherConnectionFactoryFactory publisherConnectionFactoryFactory;

  @Autowired
  @Qualifier("synchroMessageConverter")
  private AppEventToTextMessageConverter appEventToTextMessageConverter;

  /**
   * Установка publisherConnectionFactoryFactory.
   * @param publisherConnectionFactoryFactory фабрика соединений
   */
  @Required
  public void setPublisherConnectionFactoryFactory(PublisherConnectionFactoryFactory
                                                   publisherConnectionFactoryFactory) {
    this.publisherConnectionFactoryFactory = publisherConnectionFactoryFactory;
  }

  /**
   * Установка destinationRegistry.
   * @param destinationRegistry реестр конфигураций шины
   */
  @Required
  public void setDestinationRegistry(JmsDestinationConfigRegistry destinationRegistry) {
    this.destinationRegistry = destinationRegistry;
  }

  /**
   * Отправка события appEvent.
   * @param appEvent событие для отправки
   */
  public void send(AppEvent appEvent) {
    List<DestinationConfig> destinationConfigList =
        destinationRegistry.findDestinationConfig(appEvent.getEventType());
    // A lookup that finds nothing is logged at debug level only; this loop then sends nothing.
    logDestinationEmptyWarning(destinationConfigList, null, appEvent);
    // Sends to every matching destination, and a failure on one propagates and stops the rest,
    // unlike send(Object, String).
    for (DestinationConfig destConfig : destinationConfigList) {
      send(destConfig, appEvent);
    }
  }


  /**
   *
   * Send synchronized message.
   *
   * @param synchroObject synchronized object
   * @param eventType event type
   * @return response event data
   */
  @Override
  public IEventData sendSynchroMessageWithEventDataResponse(final Object synchroObject,
      final String eventType) {
    final Message message = sendSynchroMessage(synchroObject, eventType);

    // A null reply from a timed-out or empty receive goes through the converter; this method
    // returns null when the converted event is null.
    final AppEvent appEvent = (AppEvent) MessagingUtils.fromMessage(message,
      appEventToTextMessageConverter);

    return appEvent != null ? appEvent.getEventData() : null;
  }

  /**
   * Send synchronized message.
   *
   * @param synchroObject synchronized object
   * @param eventType event type
   * @return responce message
   */
  @Override
  public Message sendSynchroMessage(final Object synchroObject, final String eventType) {
    // A null object only logs a warning and returns null, so callers cannot tell it apart from a
    // timeout or a refusal by the interceptor.
    if (synchroObject == null) {
      log.warn("Event object is null for event '" + eventType + "'");
      return null;
    }
    List<DestinationConfig> destinationConfigList =
        destinationRegistry.findDestinationConfig(synchroObject.getClass(), eventType);
    logDestinationEmptyWarning(destinationConfigList, synchroObject, eventType);

    /*
     * - Только если список конфигураций не пуст
     * - Событие строится через builder
     * - Используется первая конфигурация
     * - Возвращается полученный ответ
     */
    if (CollectionUtils.isNotEmpty(destinationConfigList)) {

      // Only the first matching configuration is used for a request-reply call; any others are
      // ignored.
      DestinationConfig destCfg = destinationConfigList.get(0);


      boolean bSendEvent = true;
      // Interceptor event
      if (destCfg.getEventInterceptor() != null) {
        // The interceptor can veto sending; a false result makes this method return null.
        bSendEvent = destCfg.getEventInterceptor().processEvent(synchroObject, eventType);
      }

      final IAppEventBuilder appEventBuilder = destCfg.getAppEventBuilder();
      if (bSendEvent) {
        // Если appEventBuilder есть отправляем сообщение
        if (appEventBuilder == null) {
          log.warn(String.format(
                  "For ('%s', '%s') appEventBuilder is null. Message won't be sent.",
                  synchroObject.getClass(), eventType));
        } else {
          AppEvent appEvent = appEventBuilder.build(synchroObject, eventType);

          // Blocks for up to the reply destination's receive timeout, or forever if that timeout
          // is 0.
          return createEventProducer(destCfg)
            .sendAndReceiveWithTemporaryQueue(appEvent, destCfg.getJmsMessageConverter(),
                destCfg.getJmsReplyToDestinationProperties());
        }
      }
    }

    return null;
  }

  /**
   * Send a message into destination, which is specified by parameter originalMessageWithReplyTo.
   * <br/><br/>
   * Message ID of the original message will be used as
   * correlation ID of the new message.
   * @param appEvent App Event data
   * @param originalMessageWithReplyTo original message with replyTo destination
   */
  public void sendToReplyTo(AppEvent appEvent, Message originalMessageWithReplyTo) {

    Preconditions.checkNotNull(appEvent);
    Preconditions.checkNotNull(originalMessageWithReplyTo);

    final String destinationName =
        EventPublisherUtil.getReplyToDestinationName(originalMessageWithReplyTo);

    // The config lookup is skipped when the replyTo name can't be read, for example when the
    // header is missing or not a queue or topic.
    final DestinationConfig destinationConfig = (destinationName != null)
      ? findDestinationConfigByReplyTo(appEvent.getEventType(), originalMessageWithReplyTo) : null;

    if (destinationConfig != null) {
      // The reply goes to the message's own replyTo address; the config only supplies converter
      // and QoS settings.
      send(destinationConfig.getJmsDestinationProperties(),
        originalMessageWithReplyTo,
        appEvent,
        destinationConfig.getJmsReplyToDestinationProperties(),
        destinationConfig.getJmsMessageConverter());
    } else {
      log.warn(String.format("Can't find jms destination configuration (using event type and "
          + "replyTo.name) that corresponds to 'jmsMessage.replyTo' in slm spring configuration. "
          + "Message will NOT be sent. AppEvent=%s, Message=%s, ReplyTo.name=%s",
          appEvent, originalMessageWithReplyTo, destinationName));
    }
  }

  /**
   * Search DestinationConfig by eventType and replyToName.
   * @param eventType event type
   * @param originalMessageWithReplyTo originalMessageWithReplyTo
   * @return DestinationConfig
   */
  private DestinationConfig findDestinationConfigByReplyTo(String eventType,
      Message originalMessageWithReplyTo) {

    DestinationConfig destinationConfig = null;
    final String destinationName =
        EventPublisherUtil.getReplyToDestinationName(originalMessageWithReplyTo);

    // A temporary replyTo has a name the registry cannot know, so lookup falls back to the first
    // config for the event type alone.
    if (!EventPublisherUtil.isReplyToTemporaryDestination(originalMessageWithReplyTo)) {
      destinationConfig = destinationRegistry.findDestinationConfig(eventType, destinationName);
    } else {
      final List<DestinationConfig> destinationConfigs
          = destinationRegistry.findDestinationConfig(eventType);

      if (CollectionUtils.isNotEmpty(destinationConfigs)) {
        //Use first configuration.
        destinationConfig = destinationConfigs.get(0);
      }
    }
    return destinationConfig;
  }

  /**
   * Отправка события eventObject по eventType.
   * @param eventObject событие для отправки
   * @param eventType тип события
   */
  public void send(Object eventObject, String eventType) {
    if (eventObject == null) {
      log.warn("Event object is null for event '" + eventType + "'");
      return;
    }
    List<DestinationConfig> destinationConfigList =
        destinationRegistry.findDestinationConfig(eventObject.getClass(), eventType);
    logDestinationEmptyWarning(destinationConfigList, eventObject, eventType);
    for (DestinationConfig destinationConfig : destinationConfigList) {
      final IAppEventBuilder appEventBuilder = destinationConfig.getAppEventBuilder();
      AppEvent appEvent = null;
      // Each destination is tried on its own; an exception is logged and the loop goes on to the
      // next destination.
      try {
        boolean bSendEvent = true;

        // Interceptor event
        if (destinationConfig.getEventInterceptor() != null) {
          bSendEvent = destinationConfig.getEventInterceptor().processEvent(eventObject, eventType);
        }

        if (bSendEvent) {
          // Если appEventBuilder есть отправляем сообщение
          if (appEventBuilder == null) {
            log.warn(String.format(
                    "For ('%s', '%s') appEventBuilder is null. Message won't be sent.",
                    eventObject.getClass(), eventType));
          } else {
            appEvent = appEventBuilder.build(eventObject, eventType);
            send(destinationConfig, appEvent);
          }
        }

      } catch (Exception exp) {
        log.error("Exception during message sending", exp);
      }
    }
  }

  /**
   * Вывод лога если список пуст.
   * @param destinationConfigs  список
   * @param eventObject само событие
   * @param eventInfo типа события или клсс, ждя который он относется
   */
  private void logDestinationEmptyWarning(List<DestinationConfig> destinationConfigs,
                                          Object eventObject, Object eventInfo) {
    if (CollectionUtils.isEmpty(destinationConfigs)) {
      log.debug("Destination is not found for class '"
               + (eventObject == null ? null : eventObject.getClass().getName())
               + "' and event '" + eventInfo
               + "'. Message won't be sent.");
    }
  }

  /**
   * Отправка в очередь.
   * @param jmsDestinationProperties настройка jms destination
   * @param dataToSend данные для отправки
   * @param messageConverter конвертор сообщений
   */
  public void send(JmsDestinationProperties jmsDestinationProperties,
      Object dataToSend, MessageConverter messageConverter) {
    // A new producer and template are built on every send.
    createEventProducer(jmsDestinationProperties).sendMessage(dataToSend, messageConverter, null);
  }

  /**
   * Отправка в очередь.
   * @param jmsDestinationProperties настройка для данных
   * @param dataToSend данные для отправки
   * @param messageConverter конвертор сообщений
   * @param replyToJmsDestinationProperties настройка для replyTo destination
   */
  public void send(JmsDestinationProperties jmsDestinationProperties,
      Object dataToSend, MessageConverter messageConverter,
      JmsDestinationProperties replyToJmsDestinationProperties) {
    createEventProducer(jmsDestinationProperties)
      .sendMessage(dataToSend, messageConverter, replyToJmsDestinationProperties);
  }

  /**
   * Отправка события eventObject по конфигу.
   * @param destConfig конфиг
   * @param appEvent событие для отправки
   */
  private void send(DestinationConfig destConfig, AppEvent appEvent) {
    createEventProducer(destConfig)
        .sendMessage(appEvent, destConfig.getJmsMessageConverter(),
            destConfig.getJmsReplyToDestinationProperties());
  }

  /**
   * Send a message into destination, which is specified by parameter originalMessage.
   * <br/><br/>
   * Message ID of the original message will be used as
   * correlation ID of the new message.
   * @param jmsDestinationProperties настройка для destination
   * @param originalMessage original message with replyTo destination
   * @param appEvent event data which must be converted to message
   * @param replyToDestinationProperties настройки ответной очереди
   * @param messageConverter конвертор
   */
  private void send(JmsDestinationProperties jmsDestinationProperties, Message originalMessage,
      AppEvent appEvent, JmsDestinationProperties replyToDestinationProperties,
      MessageConverter messageConverter) {
    createEventProducer(jmsDestinationProperties)
        .sendMessageToReplyToWithCorrelationId(originalMessage, appEvent,
            replyToDestinationProperties, messageConverter);
  }

  /**
   * Создать event producer.
   * @param destConfig конигурация
   * @return EventProducer for destConfig (see jmsDestinationProperties)
   */
  private EventProducer createEventProducer(DestinationConfig destConfig) {
    return createEventProducer(destConfig.getJmsDestinationProperties());
  }

  /**
   * Создать event producer.
   * @param jmsDestinationProperties настройка jms destination
   * @return EventProducer for jmsDestinationProperties
   */
  private EventProducer createEventProducer(JmsDestinationProperties jmsDestinationProperties) {
    // Always uses the cached factory variant selected by the transacted flag.
    return new EventProducer(publisherConnectionFactoryFactory, jmsDestinationProperties);
  }

}
