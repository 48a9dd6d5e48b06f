/*
 * Chooses between the mock and the real supplier pull client on each call, looking up a named bean
 * in the Spring application context according to the mockMode flag.
 */
package com.dradenor.suite.adapter.vsm.module.supplier.client;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SupplierPullServletClientFactory implements ApplicationContextAware {
    private ApplicationContext applicationContext;
    /**
     * Defaults to false, so the real client is returned unless mock mode is configured.
     */
    private boolean mockMode;

    /**
     * Spring invokes this for ApplicationContextAware beans, and getSupplierPullServletClient
     * depends on it having run.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public ISupplierPullServletClient getSupplierPullServletClient() {
        if (mockMode) {
            return (ISupplierPullServletClient)applicationContext.getBean("mockSupplierDTOPullServletClient");
        }
        return (ISupplierPullServletClient)applicationContext.getBean("supplierDTOPullServletClient");
    }

    public boolean isMockMode() {
        return mockMode;
    }

    public void setMockMode(boolean mockMode) {
        this.mockMode = mockMode;
    }
}
