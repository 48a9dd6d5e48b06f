/*
 * Hands out the contract client by looking up a named bean in the Spring application context,
 * which Spring supplies through setApplicationContext. mockMode is false unless set, and it is
 * checked on every call to pick the mock bean or the real one.
 */
package com.dradenor.suite.adapter.ecm.module.client;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class EcmClientsFactory implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    private boolean mockMode;
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * getBean throws if the named bean is missing, and the cast fails if that bean does not
     * implement IEcmClient.
     */
    public IEcmClient getEcmPullServletClient() {
        if (mockMode) {
            return (IEcmClient) applicationContext.getBean("mockEcmDTOPullServletClient");
        } else {
            return (IEcmClient) applicationContext.getBean("ecmDTOPullServletClient");
        }
    }

    public boolean isMockMode() {
        return mockMode;
    }

    public void setMockMode(boolean mockMode) {
        this.mockMode = mockMode;
    }
}
