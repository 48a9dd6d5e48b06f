/*
 * No-op IEventPropagator that never touches JMS. Each asynchronous send method and both setters
 * only write an info line to the class logger. The two synchronous calls behave differently from
 * each other: the IEventData variant returns null, and the Message variant throws
 * NotImplementedException. Code that swaps this in for a real propagator must handle both
 * outcomes. Nothing is stored between calls, so the methods need no call order.
 */
package com.dradenor.suite.messaging.publisher;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;
import com.dradenor.suite.messaging.registry.JmsDestinationConfigRegistry;

import javax.jms.Message;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * Fake implementation of {@link IEventPropagator}.
 * Calls are only logged; nothing is sent.
 */
public class FakeEventPropagator implements IEventPropagator {
    /**
     * The only field, so the info lines it writes are the only visible effect of any call.
     */
    private Logger log = Log.getLogger(FakeEventPropagator.class);

    /**
     * Only logs the call; the connection factory is ignored.
     *
     * @param connectionFactory jms connection factory
     */
    public void setPublisherConnectionFactoryFactory(Object connectionFactory) {
        // The argument is neither stored nor checked, so null is accepted.
        log.info("Fake event propagator setConnectionFactory()");
    }

    /**
     * Only logs the call; the registry is ignored.
     * @param destinationRegistry filled JmsDestinationConfigRegistry
     */
    public void setDestinationRegistry(JmsDestinationConfigRegistry destinationRegistry) {
        // The registry is ignored, so destination configuration has no effect on any later send
        // call.
        log.info("Fake event propagator setDestinationRegistry()");
    }

    @Override
    public void sendToReplyTo(AppEvent appEvent, Message originalMessageWithReplyTo){
        log.info("Fake event propagator propagateEvent(appEvent, originalMessage)");
    }

    @Override
    public void send(Object eventObject, String eventType) {
        log.info("Fake event propagator propagateEvent(eventObject, eventType)");
    }

    @Override
    public void send(JmsDestinationProperties jmsDestinationProperties, Object dataToSend, MessageConverter messageConverter) {
        log.info("Fake event propagator propagateEvent(jmsDestinationProperties, eventData, messageConverter)");
    }

    @Override
    public void send(JmsDestinationProperties jmsDestinationProperties, Object dataToSend, MessageConverter messageConverter,
                     JmsDestinationProperties replyToJmsDestinationProperties){
        log.info("Fake event propagator propagateEvent(jmsDestinationProperties, eventData, messageConverter, replyToJmsDestinationProperties)");
    }

    @Override
    public IEventData sendSynchroMessageWithEventDataResponse(Object synchroObject, String eventType){
        // No reply is produced, so callers that read the returned IEventData must handle null.
        return null;
    }

    @Override
    public Message sendSynchroMessage(Object synchroObject, String eventType) {
        // Fails on every call, unlike the IEventData variant above, which returns null instead of
        // throwing.
        throw new NotImplementedException();
    }
}
