/*
 * Handles an event reporting a successful supplier synchronization by logging its id. It sends no
 * reply and changes no state.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierSynchronizedSuccessEventData;

import javax.jms.Message;

public class SupplierSynchronizedSuccessVsmEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(SupplierSynchronizedSuccessVsmEventHandler.class);

    @Override
    protected void onMessageInternal(final AppEvent appEvent, final Message originalMessage) {
        // The cast requires the supplier success data type. Other event data throws
        // ClassCastException before anything is logged.
        final VsmSupplierSynchronizedSuccessEventData eventData = (VsmSupplierSynchronizedSuccessEventData) appEvent
                .getEventData();
        log.info("Receive 'success' answer for id: '%s'", eventData.getId());
    }

}
