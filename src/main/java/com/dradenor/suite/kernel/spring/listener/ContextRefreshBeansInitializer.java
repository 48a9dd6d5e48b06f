/*
 * Runs one Initializable once, on the first refresh event of the main application context, then
 * asks CreatedBeansLogger to log the beans created since its last call. Events are ignored when
 * the listener is disabled, when they come from any other context, or when init has already been
 * attempted.
 */
package com.dradenor.suite.kernel.spring.listener;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.kernel.spring.logging.CreatedBeansLogger;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class ContextRefreshBeansInitializer implements ApplicationListener<ContextRefreshedEvent> {

    private boolean enabled = true;
    /**
     * Guards against repeated refresh events of the main context triggering init again.
     */
    private boolean initialized;
    private Initializable initializable;
    private CreatedBeansLogger createdBeansLogger;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        if(!enabled)
            return;

        if(!App.isMainApplicationContext(event.getApplicationContext()))
            return;

        if (initialized)
            return;

        try {
            initializable.init();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // Runs after init whether or not it succeeded, so the beans created during a failed
            // init are still logged.
            createdBeansLogger.logLastCreatedBeans(new StringBuilder("Initialization for class ")
                    .append(initializable.getClass()).append("finished").toString());
            // Set in finally, so a failed init is also not retried on later refreshes; the failure
            // itself still propagates as a RuntimeException.
            initialized = true;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Required
    public void setInitializable(Initializable initializable) {
        this.initializable = initializable;
    }

    @Required
    public void setCreatedBeansLogger(CreatedBeansLogger createdBeansLogger) {
        this.createdBeansLogger = createdBeansLogger;
    }
}
