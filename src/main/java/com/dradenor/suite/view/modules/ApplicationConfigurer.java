/*
 * Holds a map from value class to Wicket converter, returned as is by getConverters.
 */
package com.dradenor.suite.view.modules;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.util.convert.IConverter;

public class ApplicationConfigurer implements IApplicationConfigurer {
    /**
     * ConcurrentHashMap rejects null keys and values; setConverters may replace it with any map.
     */
    private Map<Class, IConverter> converters = new ConcurrentHashMap<Class, IConverter>();

    @Override
    public Map<Class, IConverter> getConverters() {
        return converters;
    }

    public void setConverters(Map<Class, IConverter> converters) {
        this.converters = converters;
    }
}
