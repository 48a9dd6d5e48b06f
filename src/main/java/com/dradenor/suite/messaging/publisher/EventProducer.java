/*
 * Sends events over JMS through a JmsTemplate that is built and tuned from one
 * JmsDestinationProperties. There are three ways to send. sendMessage sends to the configured
 * destination name. sendMessageToReplyToWithCorrelationId answers to an incoming message's
 * JMSReplyTo, copying its message ID into the correlation ID. sendAndReceiveWithTemporaryQueue
 * does a blocking request-reply over a temporary queue inside one session. The first two build
 * messages through SlmMessageCreator, which runs the given converter and sets the reply-to
 * destination. The template is only set up by the two-argument constructor, so the other methods
 * depend on it having run.
 */
package com.dradenor.suite.messaging.publisher;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;
import com.dradenor.suite.messaging.exception.DestinationConfigException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * Класс публикации сообщения.
 */
public class EventProducer {

  private static Logger log = Log.getLogger(EventProducer.class);

  /** Без ожидания - receiveNoWait. */
  public static final int RECEIVE_TIMEOUT_NO_WAIT = -1;

  /** Настройка jmsTemplate. */
  private SlmJmsGatewaySupport slmJmsGatewaySupport;

  /** Фабрика соединений. */
  private PublisherConnectionFactoryFactory publisherConnectionFactoryFactory;

  /** Настройка для публикации. */
  private JmsDestinationProperties jmsDestinationProperties;

  /**
   * Конструктор класса.
   */
  public EventProducer() {
  }

  /**
   * Конструктор класса.
   * @param publisherConnectionFactoryFactory фабрика соединений
   * @param jmsDestinationProperties настройка для публикации
   */
  public EventProducer(PublisherConnectionFactoryFactory publisherConnectionFactoryFactory,
    JmsDestinationProperties jmsDestinationProperties) {
    // Passes false, so the cached factory is used, and the factory's choice depends only on the
    // destination's session-transacted flag.
    initJmsTemplate(publisherConnectionFactoryFactory, jmsDestinationProperties, false);
  }

  /**
   * Инициализация JmsTemplate.
   * @param publisherConnectionFactoryFactory фабрика соединений
   * @param jmsDestinationProperties настройка для публикации
   * @param useNonCachedConnectionFactory без кеширования
   */
  private void initJmsTemplate(PublisherConnectionFactoryFactory publisherConnectionFactoryFactory,
    JmsDestinationProperties jmsDestinationProperties, boolean useNonCachedConnectionFactory) {
    this.publisherConnectionFactoryFactory = publisherConnectionFactoryFactory;
    this.jmsDestinationProperties = jmsDestinationProperties;

    // Each producer gets its own gateway support. JmsGatewaySupport creates its JmsTemplate when a
    // connection factory is set, so the getJmsTemplate() calls below must come after
    // setConnectionFactory.
    slmJmsGatewaySupport = new SlmJmsGatewaySupport();

    if (useNonCachedConnectionFactory) {
      slmJmsGatewaySupport.setConnectionFactory(
        publisherConnectionFactoryFactory.getNonCachedConnectionFactory(jmsDestinationProperties));
    } else {
      slmJmsGatewaySupport.setConnectionFactory(
        publisherConnectionFactoryFactory.getConnectionFactory(jmsDestinationProperties));
    }
    slmJmsGatewaySupport.getJmsTemplate().setDeliveryPersistent(jmsDestinationProperties.isPersistent());
    slmJmsGatewaySupport.getJmsTemplate().setPubSubDomain(jmsDestinationProperties.isPubSubDomain());
    slmJmsGatewaySupport.getJmsTemplate().setSessionTransacted(jmsDestinationProperties.isSessionTransacted());
    final Long timeToLive = jmsDestinationProperties.getTimeToLive();
    // A null or 0 time-to-live keeps the template defaults. For example, 30000 makes messages
    // expire 30000 ms after sending. Explicit QoS must be enabled, because JmsTemplate ignores its
    // delivery mode, priority and time-to-live settings otherwise.
    if (timeToLive != null && timeToLive != 0) {
      slmJmsGatewaySupport.getJmsTemplate().setTimeToLive(timeToLive);
      slmJmsGatewaySupport.getJmsTemplate().setExplicitQosEnabled(true);
    }
  }

  /**
   * Получить шаблон JmsTemplate.
   * @return jmsTemplate
   */
  public JmsTemplate getJmsTemplate() {
    return slmJmsGatewaySupport.getJmsTemplate();
  }

  /**
   * Отправка сообщения senMessage.
   * @param eventData данные события
   * @param messageConverter конвертор
   * @param jmsReplyToDestinationProperties настройка для replyTo destination
   */
  public void sendMessage(final Object eventData, final MessageConverter messageConverter,
    final JmsDestinationProperties jmsReplyToDestinationProperties) {
    traceMessageInfo("sendMessage", eventData);
    // The destination name is resolved by the template's resolver. A null original message means
    // no correlation ID is set.
    getJmsTemplate().send(jmsDestinationProperties.getDestinationName(),
      new SlmMessageCreator(eventData, messageConverter, jmsReplyToDestinationProperties, null));
  }

  /**
   * Отправить сообщение по destination, указанное в originalMessage.replyTo.
   * <br/><br/>
   * Correlation ID для нового сообщения будет такой же как message ID - оригинального сообщения.
   * @param originalMessage источник replyTo destination и correlationId
   * @param eventData данные сообщения
   * @param replyToDestinationProperties настройка для replyTo
   * @param messageConverter конвертор
   */
  public void sendMessageToReplyToWithCorrelationId(final Message originalMessage,
      final Object eventData, final JmsDestinationProperties replyToDestinationProperties,
      final MessageConverter messageConverter) {
    traceMessageInfo("sendMessageToReplyToWithCorrelationId", eventData);

    // Without the original message there is neither a reply-to address nor a message ID to
    // correlate with.
    Preconditions.checkNotNull(originalMessage);

    final Destination destinationToSend;
    try {
      destinationToSend = originalMessage.getJMSReplyTo();
    } catch (JMSException ex) {
      throw new DestinationConfigException(
        new TranslatableLabel(ex.getMessage(), false), ex);
    }

    // A message that carries no reply-to is rejected with an exception instead of being dropped
    // silently.
    if (destinationToSend == null) {
      throw new DestinationConfigException(
        new TranslatableLabel("Is is not possible to send message into replyTo destination because "
          + "original message replyTo property is empty", false));
    }

    // Sends to the Destination object itself, so no name resolution takes place. This works even
    // for a temporary queue created by the requester.
    getJmsTemplate().send(destinationToSend,
      new SlmMessageCreator(eventData, messageConverter,
          replyToDestinationProperties, originalMessage));
  }

  /**
   * Отправка сообщения inJmsSession. JmsReplyToDestination будет создан как temporary queue.
   * <br/><br/>
   * Шаги:<br/>
   * 1. Resolve jmsDestination<br/>
   * 2. Create producer<br/>
   * 3. Create message<br/>
   * 4. Create temporaryQueue<br/>
   * 5. MessageProducer.send <br/>
   * 6. receive<br/>
   *
   * @param eventData данные события
   * @param messageConverter конвертор
   * @param replyToJmsDestinationProperties
   *   настройка для replyToDestination. Для получения ответного сообщения в temporary queue
   * @return ответное сообщение
   */
  public Message sendAndReceiveWithTemporaryQueue(final Object eventData,
      final MessageConverter messageConverter,
      final JmsDestinationProperties replyToJmsDestinationProperties) {
    traceMessageInfo("sendMessageWithTemporaryQueueResponce", eventData);

    // The true argument starts the connection. Without it, the consumer created below would never
    // get messages and the receive would time out or block.
    final Message responseMsg = (Message) getJmsTemplate().execute(new SessionCallback<Object>() {
      @Override
      public Object doInJms(Session session) throws JMSException {
        MessageProducer producer = null;
        MessageConsumer consumer = null;
        TemporaryQueue tempDestination = null;

        try {
          traceMessageInfo("sendMessageWithTemporaryQueueResponce_inJmsSession", eventData);

          //1. Resolve jmsDestination
          final Destination destination = EventPublisherUtil.resolveJmsDestination(
            jmsDestinationProperties, session, getJmsTemplate());

          //2. Create producer
          producer = session.createProducer(destination);

          //3. Create message
          final Message message = messageConverter.toMessage(eventData, session);

          //4. Create temporaryQueue
          tempDestination = session.createTemporaryQueue();

          // The reply address is always this temporary queue. The reply-to properties are used
          // only for their receive timeout.
          message.setJMSReplyTo(tempDestination);

          //5. MessageProducer.send
          producer.send(message, getJmsTemplate().getDeliveryMode(),
                  getJmsTemplate().getPriority(), getJmsTemplate().getTimeToLive());
          // In a transacted session the request stays invisible until commit. Without the commit,
          // the responder would never see it and the receive below would wait for nothing. The
          // temporary queue keeps a fast reply until the consumer exists.
          if (session.getTransacted()) {
            JmsUtils.commitIfNecessary(session);
          }

          //6. Receive
          consumer = session.createConsumer(tempDestination);

          // The result is null when the timeout runs out before a reply arrives.
          Message message2 = doReceive(consumer, replyToJmsDestinationProperties.getRecieveTimeout().intValue());

          return message2;
        } finally {
          // Producer and consumer are closed before the temporary queue is deleted, because JMS
          // refuses to delete a temporary queue that still has an open consumer. A failed delete
          // is only logged, so an already received reply is still returned.
          JmsUtils.closeMessageProducer(producer);
          JmsUtils.closeMessageConsumer(consumer);

          if (tempDestination != null) {
            try {
              tempDestination.delete();
            } catch (JMSException ex) {
              log.error(ex.toString(), ex);
            }
          }
        }
      }
    }, true);

    return responseMsg;
  }

  /**
   * Receive a message.
   *
   * @param consumer message consumer
   * @param timeout timeout
   * @return message from consumer
   * @throws JMSException a message can't be read from consumer
   */
  private Message doReceive(MessageConsumer consumer, long timeout) throws JMSException {
    // Maps the configured timeout to a JMS receive call. For example, -1 returns at once with a
    // message or null, 5000 waits up to 5000 ms, and 0 or any other negative value blocks until a
    // message arrives.
    if (timeout == RECEIVE_TIMEOUT_NO_WAIT) {
      return consumer.receiveNoWait();
    } else if (timeout > 0) {
      return consumer.receive(timeout);
    } else {
      return consumer.receive();
    }
  }

  /**
   * Вывод параметов сообщения.
   * @param msg заголовок сообщения
   * @param eventData данные события
   */
  private void traceMessageInfo(String msg, Object eventData) {
    if (log.isTraceEnabled()) {
      // The prefix is joined with the format string without a separator, giving for example
      // "sendMessagetread:'main',data:'...'". For an AppEvent, only its event type is logged, not
      // the whole payload.
      log.trace(msg + "tread:'%s',data:'%s'", Thread.currentThread().getName(),
              eventData instanceof AppEvent ? ((AppEvent) eventData).getEventType() : eventData);
    }
  }

  /**
   * MessageCreator for event producer.
   */
  private class SlmMessageCreator implements MessageCreator {
    private final Object eventData;
    private final MessageConverter messageConverter;
    private final JmsDestinationProperties jmsReplyToDestinationProperties;
    /**
     * Null for plain sends. When set, its message ID becomes the new message's correlation ID.
     */
    private final Message originalMessage;

    public SlmMessageCreator(Object eventData, MessageConverter messageConverter,
        JmsDestinationProperties jmsReplyToDestinationProperties, Message originalMessage) {
      this.eventData = eventData;
      this.messageConverter = messageConverter;
      this.jmsReplyToDestinationProperties = jmsReplyToDestinationProperties;
      this.originalMessage = originalMessage;
    }

    /** {@inheritDoc} */
    @Override
    public Message createMessage(Session session) throws JMSException {
      // toString() is built before traceMessageInfo checks the trace level, so it runs on every
      // message creation.
      traceMessageInfo(toString(), eventData);

      Message message = messageConverter.toMessage(eventData, session);

      // Null reply-to properties make resolveJmsDestination return null, so the message then goes
      // out with no reply-to.
      message.setJMSReplyTo(
          EventPublisherUtil.resolveJmsDestination(jmsReplyToDestinationProperties,
              session, getJmsTemplate())
      );

      if (originalMessage != null) {
        // Correlation ID equals the original JMSMessageID. For example, a request with ID "ID:abc"
        // gets a reply whose correlation ID is "ID:abc", which lets the requester match it.
        message.setJMSCorrelationID(EventPublisherUtil.createCorrelationId(originalMessage));
      }

      return message;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
      // Used by the trace output in createMessage. It prints every field, including the whole
      // original message.
      final StringBuilder sb = new StringBuilder("SlmMessageCreator{");
      sb.append("eventData=").append(eventData);
      sb.append(", messageConverter=").append(messageConverter);
      sb.append(", jmsReplyToDestinationProperties=").append(jmsReplyToDestinationProperties);
      sb.append(", originalMessage=").append(originalMessage);
      sb.append('}');
      return sb.toString();
    }

  }

}
