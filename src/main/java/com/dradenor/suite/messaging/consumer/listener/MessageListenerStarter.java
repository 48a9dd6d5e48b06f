/*
 * Starts JMS listener containers once, during application initialization. It first asks the Spring
 * context for an optional broker bean by name, which makes the context create it if needed. It
 * then starts each wrapper container in the context that is enabled and not already running. The
 * startOnStartup property can switch off both steps.
 */
package com.dradenor.suite.messaging.consumer.listener;

import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Initializer which first obtains the broker bean (if configured)
 * and then starts all enabled listeners that are not running yet.
 */
public class MessageListenerStarter implements ApplicationContextAware, Initializable {

    private static Logger log = Log.getLogger(MessageListenerStarter.class);

    private ApplicationContext applicationContext;

    private String jmsBrokerBeanName;

    /**
     * Guards init so repeated calls do nothing. It is set before the startOnStartup check, so a
     * disabled start is not retried later.
     */
    private boolean initialized;

    @Value("${messaging.listener.startOnStartup}")
    private boolean startOnStartup;

    public void setJmsBrokerBeanName(String jmsBrokerBeanName) {
        this.jmsBrokerBeanName = jmsBrokerBeanName;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }


    @Override
    public void init() {
        if (!initialized) {
            // The assert runs only with assertions enabled; otherwise a missing context fails with
            // NullPointerException further down, when the listener lookup or broker lookup
            // dereferences it.
            assert applicationContext != null;

            initialized = true;

            if (!startOnStartup) {
                log.info("Listeners start is disabled");
                return;
            }
            try {
                if (jmsBrokerBeanName != null) {

                    log.info("Trying to obtain broker bean with name: " + jmsBrokerBeanName);

                    // The returned bean is ignored, and the call serves only to have the context
                    // create or fetch the broker before listeners start. Any failure is logged at
                    // info level, and listeners are still started.
                    applicationContext.getBean(jmsBrokerBeanName);
                }
            } catch (Exception e) {
                log.info("Can't obtain activeMQ broker bean 'jmsBrokerFactory'" +
                        "(it is ok if broker not exist in app)", e);

            }


            Collection<DefaultMessageListenerContainerWrapper> jmsListeners = applicationContext
                    .getBeansOfType(DefaultMessageListenerContainerWrapper.class).values();

            if (CollectionUtils.isNotEmpty(jmsListeners)) {
                for (DefaultMessageListenerContainerWrapper jmsListener : jmsListeners) {
                    // Running containers are left alone and disabled ones are skipped silently, so
                    // only enabled, stopped containers get start().
                    if (jmsListener.isRunning()) {
                        log.debug("jmsListener is already running." + getListenerInfo(jmsListener));
                    } else {
                        if (jmsListener.isEnabled()) {
                            log.debug("Starting jmsListener." + getListenerInfo(jmsListener));
                            jmsListener.start();
                        }
                    }
                }
            }
        }
    }

    private String getListenerInfo(DefaultMessageListenerContainerWrapper jmsListener) {
        if (jmsListener != null) {
            return jmsListener + ":" + jmsListener.getDestinationName();
        }
        return null;
    }
}
