/*
 * Returns every BusinessRule bean in the Spring application context, which must be injected
 * through setApplicationContext first.
 */
package com.dradenor.suite.modules.restws.segments;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class BusinessRuleService implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public List<BusinessRule> getBusinessRules() {
        // Copies the bean map's values into a new ArrayList, so callers can change the list
        // without touching the context's map.
        return new ArrayList<>(applicationContext.getBeansOfType(BusinessRule.class).values());
    }
}
