/*
 * Handles an organization-synchronized-success event by logging its uuid. It sends no reply and
 * changes no state.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationSynchronizedSuccessEventData;

import javax.jms.Message;

public class OrganizationSynchronizedSuccessVsmEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(OrganizationSynchronizedSuccessVsmEventHandler.class);

    @Override
    protected void onMessageInternal(final AppEvent appEvent, final Message originalMessage) {
        // The cast works only if this handler receives this data type. Any other event data throws
        // ClassCastException before anything is logged.
        final VsmOrganizationSynchronizedSuccessEventData eventData = (VsmOrganizationSynchronizedSuccessEventData) appEvent.getEventData();
        log.info("Receive 'success' answer for uuid: '%s'", eventData.getUuid());
    }
}
