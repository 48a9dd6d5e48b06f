package com.dradenor.suite.messaging.publisher;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.DestinationConfig;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.destination.DestinationResolver;

/** Util class for event publication. */
public class EventPublisherUtil {

  private static Logger log = Log.getLogger(EventPublisherUtil.class);

  /**
  * Create a destination.
  * @param jmsDestinationProperties properties of the destination.
  * @return destination.
  */
  public static Destination createDestination(JmsDestinationProperties jmsDestinationProperties) {
    
    final Destination destination;
    // Builds ActiveMQ destinations directly from the name without a session, so the pub/sub flag
    // alone decides topic or queue.
    if (jmsDestinationProperties.isPubSubDomain()) {
      destination = new ActiveMQTopic(jmsDestinationProperties.getDestinationName());
    } else {
      destination = new ActiveMQQueue(jmsDestinationProperties.getDestinationName());
    }
    return destination;
  }
  
  /**
  * Resolve actual destination.
  * @param jmsDestinationProperties properties of the destination.
  * @param session a Session.
  * @param jmsTemplate a jmsTemplate.
  * @return destination.
  * @throws JMSException jms problem.
  */
  public static Destination resolveJmsDestination(
      JmsDestinationProperties jmsDestinationProperties,
      Session session, JmsTemplate jmsTemplate) throws JMSException {

    Destination destination = null;

    // Null properties give a null destination, which callers use to mean no replyTo.
    if (jmsDestinationProperties != null) {
      // Resolution uses the template's resolver, so a custom resolver set on the template is
      // honoured here.
      final DestinationResolver destinationResolver = jmsTemplate.getDestinationResolver();
      destination = destinationResolver.resolveDestinationName(session,
          jmsDestinationProperties.getDestinationName(),
          jmsDestinationProperties.isPubSubDomain());
    }

    return destination;
  }

  /**
   * Get the name from message.replyTo.
   * @param message message
   * @return the name or null if message is null, or message.replyTo is null,
   *  or the name can't be geted
   */
  public static String getReplyToDestinationName(Message message) {
    if (message != null) {
      try {
        // A replyTo that is neither a Queue nor a Topic, or is null, yields null.
        return getDestinationName(message.getJMSReplyTo());
      } catch (JMSException ex) {
        log.warn(ex.toString(), ex);
      }
    }
    return null;
  }

  /**
   * Whether or not message.replyTo is temporary destination (i.e. temporary queue or topic).
   * @param message message
   * @return true if message.replyTo is temporary destination
   */
  public static boolean isReplyToTemporaryDestination(Message message) {
    if (message != null) {
      try {
        // A failure to read the header counts as not temporary, which sends lookup down the
        // named-destination path.
        return isTemporaryDestination(message.getJMSReplyTo());
      } catch (JMSException ex) {
        log.warn(ex.toString(), ex);
      }
    }
    return false;
  }

  /**
   * Get the name from destination.
   * @param destination queue or topic
   * @return the name or null if destination is not available (i.e. is null)
   */
  public static String getDestinationName(Destination destination) {
    try {
      // Temporary queues and topics also match here because they extend Queue and Topic.
      if (destination instanceof Topic) {
        return ((Topic) destination).getTopicName();
      } else if (destination instanceof Queue) {
        return ((Queue) destination).getQueueName();
      } else {
        return null;
      }
    } catch (JMSException ex) {
      log.warn(ex.toString(), ex);
    }
    return null;
  }

  /**
   * Получить correlationId для ответа.<br/>
   * <p>В роли correlationid будет передан messageId полученного сообщения.</p>
   * @param originalMessage полученное сообщение, на основании которого генерироуется корелейшнид
   * @return correlation id
   * @throws JMSException JMS exception
   */
  public static String createCorrelationId(Message originalMessage) throws JMSException {
    // The reply's correlation ID is the original message ID, which is how a requester matches
    // replies to requests.
    return originalMessage.getJMSMessageID();
  }
  
  /**
   * Check that replyTo is not null.
   * @param originalMessage originalMessage
   * @return true if replyTo exists
   */
  public static boolean isReplyToExists(Message originalMessage) {
    try {
      if (originalMessage != null && originalMessage.getJMSReplyTo() != null) {
        return true;
      }
    } catch (JMSException e) {
      log.warn(e.toString(), e);
    }
    return false;
  }

  /**
   * Check that destination is temporary in messaging terms
   * (i.e. destination is temporary queue, or topic).
   * @param destination destination
   * @return true if destination is temporary destination
   */
  public static boolean isTemporaryDestination(Destination destination) {
    return destination instanceof TemporaryQueue || destination instanceof TemporaryTopic;
  }

  /**
   * Whether or not the destination name of the config's jmsDestinationProperties equals specified
   * expectedChannelName.
   * @param destinationConfig destination config
   * @param expectedChannelName channel name
   * @return true if destination name equals specified expectedChannelName
   */
  public static boolean containsChannelName(DestinationConfig destinationConfig, 
        String expectedChannelName) {
    if (destinationConfig != null && destinationConfig.getJmsDestinationProperties() != null
        && expectedChannelName != null) {
      // Comparing from expectedChannelName keeps a null configured name from throwing; it then
      // simply does not match.
      return expectedChannelName.equals(
          destinationConfig.getJmsDestinationProperties().getDestinationName());
    }
    return false;
  }

}
