/*
 * Pairs a list of DestinationConfig entries with a flag marking them as publisher side (the
 * default) or consumer side. Both setters carry @Required, so Spring's required-property checking,
 * where enabled, demands both in the bean definition.
 */
package com.dradenor.suite.messaging.registry;

import com.dradenor.suite.messaging.bean.DestinationConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Wrapper for list of destination configs
 */
public class DestinationConfigContainer {
    /**
     * JmsDestinationConfigRegistry.init registers this container's list only when this flag equals
     * the registry's own publisher flag.
     */
    private boolean publisherEvents = true;
    /**
     * A null or empty list is skipped by the registry.
     */
    private List<DestinationConfig> destinationConfigList;

    public boolean isPublisherEvents() {
        return publisherEvents;
    }

    @Required
    public void setPublisherEvents(boolean publisherEvents) {
        this.publisherEvents = publisherEvents;
    }

    public List<DestinationConfig> getDestinationConfigList() {
        return destinationConfigList;
    }

    @Required
    public void setDestinationConfigList(List<DestinationConfig> destinationConfigList) {
        this.destinationConfigList = destinationConfigList;
    }
}
