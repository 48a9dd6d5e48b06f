/*
 * Handles an event reporting a successful region synchronization by logging its id. It sends no
 * reply and has no other effect.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionSynchronizedSuccessEventData;

import javax.jms.Message;

public class RegionSynchronizedSuccessEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(SupplierSynchronizedSuccessVsmEventHandler.class);

    @Override
    protected void onMessageInternal(final AppEvent appEvent, final Message originalMessage) {
        // The cast requires the region success data type. Any other data throws ClassCastException
        // before logging.
        final VsmRegionSynchronizedSuccessEventData eventData = (VsmRegionSynchronizedSuccessEventData) appEvent
                .getEventData();
        log.info("Receive 'success' answer for id: '%s'", eventData.getId());
    }
}
