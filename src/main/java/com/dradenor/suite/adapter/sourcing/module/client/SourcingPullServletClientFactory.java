/*
 * Chooses which pull client to hand out. It returns the mock bean or the real bean from the Spring
 * context, depending on a flag. Spring supplies the context through ApplicationContextAware before
 * any client is requested.
 */
package com.dradenor.suite.adapter.sourcing.module.client;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SourcingPullServletClientFactory implements ApplicationContextAware{

    private ApplicationContext applicationContext;

    /**
     * Defaults to false, so the real client is used unless the flag is set.
     */
    private boolean mockMode;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns client of sourcing pull servlet: mock implementation or real implementation
     * @return client of sourcing pull servlet
     */
    public ISourcingPullServletClient getSourcingPullServletClient(){
        // The bean is looked up on every call, so a flag change takes effect on the next request.
        if (mockMode){
            return (ISourcingPullServletClient)applicationContext.getBean("mockSourcingDTOPullServletClient");
        }

        return (ISourcingPullServletClient)applicationContext.getBean("sourcingDTOPullServletClient");
    }

    public boolean isMockMode() {
        return mockMode;
    }

    public void setMockMode(boolean mockMode) {
        this.mockMode = mockMode;
    }
}
