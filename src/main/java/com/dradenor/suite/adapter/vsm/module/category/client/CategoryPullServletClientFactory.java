/*
 * Chooses between the real and the mock category pull client by looking up a Spring bean by name,
 * driven by the mockMode flag, which defaults to false. The application context must be set before
 * getCategoryPullServletClient is called.
 */
package com.dradenor.suite.adapter.vsm.module.category.client;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CategoryPullServletClientFactory implements ApplicationContextAware {

    private ApplicationContext applicationContext;
    private boolean mockMode = false;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Looks the bean up again on each call rather than caching it; a bean that does not implement
     * ICategoryPullServletClient throws ClassCastException here.
     */
    public ICategoryPullServletClient getCategoryPullServletClient() {
        ICategoryPullServletClient categoryPullServletClient;

        if (mockMode) {
            categoryPullServletClient = (ICategoryPullServletClient) applicationContext.getBean("mockCategoryDTOPullServletClient");
        } else {
            categoryPullServletClient = (ICategoryPullServletClient) applicationContext.getBean("categoryDTOPullServletClient");
        }

        return categoryPullServletClient;
    }

    public boolean isMockMode() {
        return mockMode;
    }

    public void setMockMode(boolean mockMode) {
        this.mockMode = mockMode;
    }
}
