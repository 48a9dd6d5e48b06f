/*
 * Chooses the region pull client from the Spring context by bean name. In mock mode the choice is
 * the mock bean, otherwise the real one. Spring supplies the context through the
 * ApplicationContextAware callback.
 */
package com.dradenor.suite.adapter.vsm.module.region.client;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RegionPullServletClientFactory implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Defaults to false, so the real client is used unless setMockMode(true) is called.
     */
    private boolean mockMode;

    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Looks up the bean on every call, so a later change to mockMode affects the next lookup.
     */
    public IRegionPullServletClient getRegionPullServletClient() {
        if (mockMode) {
            return (IRegionPullServletClient) applicationContext.getBean("mockRegionDTOPullServletClient");
        } else {
            return (IRegionPullServletClient) applicationContext.getBean("regionDTOPullServletClient");
        }
    }

    public boolean isMockMode() {
        return mockMode;
    }

    public void setMockMode(boolean mockMode) {
        this.mockMode = mockMode;
    }
}
