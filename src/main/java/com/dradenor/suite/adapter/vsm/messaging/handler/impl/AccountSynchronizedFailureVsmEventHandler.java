/*
 * Handles the failure reply for an account synchronisation by logging the uuid and error message
 * carried in the event, and takes no other action.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountSynchronizedFailureEventData;

import javax.jms.Message;

public class AccountSynchronizedFailureVsmEventHandler extends BaseEventHandler {

	private Logger log = Log.getLogger(AccountSynchronizedFailureVsmEventHandler.class);

	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		// The cast requires failure data of this exact type, and another payload throws
		// ClassCastException so nothing is logged.
		VsmAccountSynchronizedFailureEventData eventData = (VsmAccountSynchronizedFailureEventData) appEvent.getEventData();
		log.info("Receive 'failure' answer for uuid: '%s', error: '%s'", eventData.getUuid(), eventData.getErrorMessage());
	}
}
