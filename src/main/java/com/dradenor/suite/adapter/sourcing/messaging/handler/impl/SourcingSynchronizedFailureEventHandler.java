/*
 * Handles the "failure" answer for an account synchronisation: it logs the account uuid and the
 * reported error message, with no further action.
 */
package com.dradenor.suite.adapter.sourcing.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.sourcing.bean.SourcingFailureEventData;

import javax.jms.Message;

public class SourcingSynchronizedFailureEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(SourcingSynchronizedFailureEventHandler.class);

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // Assumes the event data is always SourcingFailureEventData; any other payload fails this
        // cast.
        SourcingFailureEventData eventData = (SourcingFailureEventData) appEvent.getEventData();
        log.info("Receive 'failure' answer for uuid: '%s', error: '%s'", eventData.getAccountUuid(), eventData.getErrorMessage());
    }
}
