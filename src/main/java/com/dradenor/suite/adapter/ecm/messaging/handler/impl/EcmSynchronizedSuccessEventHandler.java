/*
 * Handles a success reply for contract synchronization by logging the account uuid at info level,
 * with no further action. The event data must be an ECMContractSuccessEventData, or the cast
 * throws.
 */
package com.dradenor.suite.adapter.ecm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.ecm.bean.ECMContractSuccessEventData;

import javax.jms.Message;

public class EcmSynchronizedSuccessEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(EcmSynchronizedSuccessEventHandler.class);

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {

        ECMContractSuccessEventData eventData = (ECMContractSuccessEventData) appEvent.getEventData();

        log.info("Receive 'success' answer for login: '%s'", eventData.getAccountUuid());
    }
}
