/*
 * Handles an event reporting that a region synchronization failed by logging the id and the error
 * message. Nothing is replied or stored.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionSynchronizedFailureEventData;

import javax.jms.Message;

public class RegionSynchronizedFailureEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(SupplierSynchronizedFailureVsmEventHandler.class);

    @Override
    protected void onMessageInternal(final AppEvent appEvent, final Message originalMessage) {
        // Event data of any other type makes this cast throw ClassCastException, so only region
        // failure events should be routed to this handler.
        final VsmRegionSynchronizedFailureEventData eventData = (VsmRegionSynchronizedFailureEventData) appEvent.getEventData();
        log.info("Receive 'failure' answer for id: '%s', error: '%s'", eventData.getId(), eventData.getErrorMessage());
       }

}
