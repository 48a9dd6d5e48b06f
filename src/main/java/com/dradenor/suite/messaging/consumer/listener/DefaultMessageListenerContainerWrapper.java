/*
 * A Spring listener container that takes its destination settings from one properties bean and
 * carries an enabled flag, which MessageListenerStarter reads before starting it.
 */
package com.dradenor.suite.messaging.consumer.listener;

import com.dradenor.suite.messaging.bean.JmsDestinationProperties;

import org.springframework.jms.listener.DefaultMessageListenerContainer;

/**
 * Listener container configured from {@link JmsDestinationProperties}, with an enabled flag.
 */
public class DefaultMessageListenerContainerWrapper extends DefaultMessageListenerContainer {


    private boolean enabled = true;

    public void setJmsDestinationProperties(JmsDestinationProperties jmsDestinationProperties) {
        // Copies the destination name, pub/sub domain and transacted-session flags into the
        // container; the properties object must not be null.
        super.setDestinationName(jmsDestinationProperties.getDestinationName());
        super.setPubSubDomain(jmsDestinationProperties.isPubSubDomain());
        super.setSessionTransacted(jmsDestinationProperties.isSessionTransacted());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
