/*
 * Handles the "success" answer for an account synchronisation: it only logs the account uuid, with
 * no further action.
 */
package com.dradenor.suite.adapter.sourcing.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.sourcing.bean.SourcingSuccessEventData;

import javax.jms.Message;

public class SourcingSynchronizeSuccessEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(SourcingSynchronizeSuccessEventHandler.class);

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // Assumes the event data is always SourcingSuccessEventData; any other payload fails this
        // cast.
        SourcingSuccessEventData eventData = (SourcingSuccessEventData) appEvent.getEventData();
        log.info("Receive 'success' answer for uuid: '%s'", eventData.getAccountUuid());
    }
}
