/*
 * Handles the failure reply for an account group synchronisation by logging its uuid and error
 * message, and does nothing else with the event.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountGroupSynchronizedFailureEventData;

import javax.jms.Message;

public class AccountGroupSynchronizedFailureVsmEventHandler extends BaseEventHandler {

	private Logger log = Log.getLogger(AccountGroupSynchronizedFailureVsmEventHandler.class);

	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		// The cast assumes the event carries failure data of this type, and any other payload
		// throws ClassCastException before logging.
		VsmAccountGroupSynchronizedFailureEventData eventData = (VsmAccountGroupSynchronizedFailureEventData) appEvent.getEventData();
		log.info("Receive 'failure' answer for uuid: '%s', error: '%s'", eventData.getUuid(), eventData.getErrorMessage());
	}
}
