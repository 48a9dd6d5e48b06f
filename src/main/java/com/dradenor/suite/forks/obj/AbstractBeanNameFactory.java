/*
 * Holds a bean name given through setBeanName and returns it unchanged from getBeanName; it stays
 * null until the setter runs.
 */
package com.dradenor.suite.forks.obj;

/**
 * Keeps the Spring bean name of a factory, so stored operations can find the factory again by name.
 */
public abstract class AbstractBeanNameFactory {

    private String beanName;

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public String getBeanName() {
        return beanName;
    }
}
