package com.dradenor.suite.messaging.publisher;

import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;

import javax.jms.Message;

import org.springframework.jms.support.converter.MessageConverter;

/**
 * Contract for sending events over JMS; FakeEventPropagator implements it by logging only.
 */
public interface IEventPropagator {

    /**
     * Sends event result of processing Event data {@code appEvent} to ReplyTo destination
     * specified in {@code originalMessageWithReplyTo}.
     *
     * @param appEvent event for processing
     * @param originalMessageWithReplyTo original jms message with ReplyTo
     */
    void sendToReplyTo(AppEvent appEvent, Message originalMessageWithReplyTo);

    /**
     * Sends {@code eventObject} using destinations configuration.
     *
     * @param eventObject event data to propagate
     * @param eventType event type
     */
    void send(Object eventObject, String eventType);

    /**
     * Sends {@code eventObject} using send configuration defined in {@code jmsDestinationProperties}.
     * Used for sending one event data to a specified destination.
     *
     * @param jmsDestinationProperties configuration data of an already known destination
     * @param dataToSend event data
     * @param messageConverter message converter
     */
    void send(JmsDestinationProperties jmsDestinationProperties, Object dataToSend, MessageConverter messageConverter);

    /**
     * Sends {@code eventObject} using send configuration defined in {@code jmsDestinationProperties}.
     * Used for sending one event data to a specified destination.
     *
     * @param jmsDestinationProperties configuration data of an already known destination
     * @param dataToSend event data
     * @param messageConverter message converter
     * @param replyToJmsDestinationProperties {@link JmsDestinationProperties} for reply destination
     */
    void send(JmsDestinationProperties jmsDestinationProperties, Object dataToSend, MessageConverter messageConverter,
              JmsDestinationProperties replyToJmsDestinationProperties);

    /**
     * Sends synchro JMS message with reply to temp queue.
     *
     * @param synchroObject Object for sending
     * @param eventType type of sent event associated with object
     * @return IEventData - reply message
     */
    IEventData sendSynchroMessageWithEventDataResponse(Object synchroObject, String eventType);

    /**
     * Sends synchro JMS message with reply to temp queue.
     *
     * @param synchroObject Object for sending
     * @param eventType type of sent event associated with object
     * @return message reply
     */
    Message sendSynchroMessage(Object synchroObject, String eventType);
}
