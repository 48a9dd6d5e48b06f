/*
 * Routes every event to its one configured destination and skips both the registry lookup and the
 * event type.
 */
package com.dradenor.suite.messaging.consumer;

import com.google.common.base.Preconditions;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.DestinationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Event router that always routes to its single supported destination.
 */
public class SingleDestinationEventRouter extends EventRouter {

    @Override
    public void setSupportedDestinations(List<DestinationConfig> supportedDestinations) {
        super.setSupportedDestinations(supportedDestinations);
        // super runs first, so a null list fails its null check before size() is called.
        Preconditions.checkArgument(supportedDestinations.size() == 1, "SingleDestinationEventRouter requires one and only one supported destination");
    }

    @Override
    protected List<DestinationConfig> findDestinationConfigForConsumer(AppEvent appEvent) {

        List<DestinationConfig> consumerConfigs = new ArrayList<DestinationConfig>();
        // Relies on the setter having been called, because get(0) on the inherited empty default
        // list throws IndexOutOfBoundsException.
        consumerConfigs.add(getSupportedDestinations().get(0));

        return consumerConfigs;
    }
}
