/*
 * Builds a lookup from domain class to converter out of every AbstractConverter bean in the Spring
 * context. setApplicationContext must run before init, which reads the context, and init before
 * getConverter, or every lookup returns null.
 */
package com.dradenor.suite.modules.restws.core.converters;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ConverterAggregator implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Keyed by exact class: two converters with the same domain class leave only the last one put,
     * and a subclass of a registered class finds no entry.
     */
    private Map<Class, IConverter> converterMap = new HashMap<Class, IConverter>();

    /**
     * Registers every AbstractConverter bean under its domain object class.
     */
    public void init() {
        for (AbstractConverter converter : applicationContext.getBeansOfType(AbstractConverter.class).values()) {
            converterMap.put(converter.getDomainObjectClass(), converter);
        }
    }

    public IConverter getConverter(Class domainObjectClass) {
        return converterMap.get(domainObjectClass);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
