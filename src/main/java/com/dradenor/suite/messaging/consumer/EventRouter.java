/*
 * Receives converted messages, checks that each is an AppEvent and passes it to every matching
 * handler. Matching consumer configs come from the injected registry, looked up by the event's
 * type and this router's destination properties, and can be narrowed to the supported destinations
 * list. The lookup dereferences both fields set by the @Required setters, so both setters must be
 * called before any message arrives. The two onMessage overloads differ only in whether the
 * original JMS message is handed on to the handler.
 */
package com.dradenor.suite.messaging.consumer;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.DestinationConfig;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;
import com.dradenor.suite.messaging.exception.UnsupportedEventException;
import com.dradenor.suite.messaging.registry.JmsDestinationConfigRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jms.Message;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

public class EventRouter {

    private static Logger log = Log.getLogger(EventRouter.class);

    private JmsDestinationConfigRegistry destinationRegistry; // injected with setter
    private JmsDestinationProperties jmsDestinationProperties;

    /**
     * Empty by default, which means no filtering; the setter rejects null, so the lookup never
     * sees null here.
     */
    private List<DestinationConfig> supportedDestinations = new ArrayList<DestinationConfig>();

    @Required
    public void setJmsDestinationProperties(JmsDestinationProperties jmsDestinationProperties) {
        this.jmsDestinationProperties = jmsDestinationProperties;
    }

    @Required
    public void setDestinationRegistry(JmsDestinationConfigRegistry destinationRegistry) {
        this.destinationRegistry = destinationRegistry;
    }

    /**
     * optionally set the list of supported destinations; when not empty, found consumer configs are limited to it
     *
     * @param supportedDestinations must not be null
     */
    public void setSupportedDestinations(List<DestinationConfig> supportedDestinations) {
        Preconditions.checkNotNull(supportedDestinations);
        this.supportedDestinations = supportedDestinations;
    }

    public List<DestinationConfig> getSupportedDestinations() {
        return supportedDestinations;
    }


    /**
     * Handlers are called in list order; if one throws, the exception leaves the loop and the
     * handlers after it are not called for this event.
     */
    public void onMessage(Object event) throws Exception {
        log.debug("Message received: '" + event + "'");

        // check and convert message
        checkEvent(event);
        AppEvent appEvent = (AppEvent) event;

        // find proper consumer for passed message
        List<DestinationConfig> consumerConfigs = findDestinationConfigForConsumer(appEvent);
        if (!consumerConfigs.isEmpty()) {
            for (DestinationConfig consumerConfig : consumerConfigs) {
                consumerConfig.getEventHandler().onMessage(appEvent);
            }
        }
    }

    /**
     * originalMessage is cast to javax.jms.Message inside the loop, so a value of another type
     * raises ClassCastException once at least one handler is found.
     */
    public void onMessage(Object event, Object originalMessage) throws Exception {
        log.debug("Message received: '" + event + "', original message '" + originalMessage + "'");

        // check and convert message
        checkEvent(event);
        AppEvent appEvent = (AppEvent) event;

        // find proper consumer for passed message
        List<DestinationConfig> consumerConfigs = findDestinationConfigForConsumer(appEvent);
        if (!consumerConfigs.isEmpty()) {
            for (DestinationConfig consumerConfig : consumerConfigs) {
                consumerConfig.getEventHandler().onMessage(appEvent, (Message) originalMessage);
            }
        }
    }

    protected void checkEvent(Object event) {

        // A null event also fails instanceof, so null is rejected with the same exception.
        if (!(event instanceof AppEvent)) {
            throw new UnsupportedEventException(new TranslatableLabel("Unsupported message class '"
                    + event + "'. Only '" + AppEvent.class + "' is supported.", false));
        }
    }

    protected List<DestinationConfig> findDestinationConfigForConsumer(AppEvent appEvent) {

        List<DestinationConfig> consumerConfigs = destinationRegistry.findDestinationConfigForConsumer(appEvent.getEventType(),
                jmsDestinationProperties);
        // Filtering applies only when the registry found something; an empty or null result is
        // logged as a warning and returned unchanged.
        if (CollectionUtils.isNotEmpty(consumerConfigs)) {
            // limit the result to consumer configs of interested consumers
            if (CollectionUtils.isNotEmpty(supportedDestinations)) {
                // retainAll returns a new collection of the registry configs that equal an entry
                // in supportedDestinations and leaves both inputs unchanged. For example, found
                // [A, B, C] with supported [B, D] yields [B]. The result can be empty, and then no
                // handler runs.
                Collection<DestinationConfig> filteredConsumerConfigs = CollectionUtils.retainAll(
                    consumerConfigs,
                    supportedDestinations);
                consumerConfigs = new ArrayList<DestinationConfig>(filteredConsumerConfigs);
            }
        }
        else {
            log.warn("No event handler was found for event with type '" + appEvent.getEventType() + "' and jmsDestinationProperties='"
                    + jmsDestinationProperties + "', EventRouter='" + this + "'.");
        }

        return consumerConfigs;
    }

    @Override
    public String toString() {
        return "EventRouter{ jmsDestinationProperties=" + jmsDestinationProperties + ", supportedDestinations=" + supportedDestinations + '}';
    }
}
