/*
 * Receives a VSM answer that an organization failed to synchronize and only logs its uuid and
 * error message; it sends no reply and changes no state.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationSynchronizedFailureEventData;

import javax.jms.Message;

public class OrganizationSynchronizedFailureVsmEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(OrganizationSynchronizedFailureVsmEventHandler.class);

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // The event data must be VsmOrganizationSynchronizedFailureEventData, or the cast throws
        // ClassCastException.
        final VsmOrganizationSynchronizedFailureEventData eventData = (VsmOrganizationSynchronizedFailureEventData) appEvent.getEventData();
        log.info("Receive 'failure' answer for uuid: '%s', error: '%s'", eventData.getUuid(), eventData.getErrorMessage());
    }
}
