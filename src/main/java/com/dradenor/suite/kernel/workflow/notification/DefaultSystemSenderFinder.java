/*
 * Sender finder that returns the single configured system email address whatever the event; the
 * address must be supplied in the bean configuration.
 */
package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.kernel.notification.event.Event;

import org.springframework.beans.factory.annotation.Required;

/**
 * Vraca konfigurisan email sistema.
 * 
 */
public class DefaultSystemSenderFinder extends AbstractSenderFinder {

    private String email;

    @Override
    public String findEmail(final Event event) {

        return email;
    }

    @Required
    public void setEmail(final String email) {

        this.email = email;
    }
}
