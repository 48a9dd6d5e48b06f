/*
 * Handles a failure reply for contract synchronization by logging the account uuid and error
 * message at info level, with no further action. The event data must be an
 * ECMContractFailureEventData, or the cast throws.
 */
package com.dradenor.suite.adapter.ecm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.ecm.bean.ECMContractFailureEventData;

import javax.jms.Message;

public class EcmSynchronizedFailureEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(EcmSynchronizedFailureEventHandler.class);

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {

        ECMContractFailureEventData eventData = (ECMContractFailureEventData) appEvent.getEventData();

        log.info("Receive 'failure' answer for account: '%s', error: '%s'", eventData.getAccountUuid(), eventData.getErrorMessage());
    }
}
