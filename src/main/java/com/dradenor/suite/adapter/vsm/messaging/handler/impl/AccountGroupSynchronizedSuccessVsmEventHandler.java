/*
 * Handles the success reply for an account group synchronisation by logging only its uuid, with no
 * reply sent and no state changed.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountGroupSynchronizedSuccessEventData;

import javax.jms.Message;

public class AccountGroupSynchronizedSuccessVsmEventHandler extends BaseEventHandler {

	private Logger log = Log.getLogger(AccountGroupSynchronizedSuccessVsmEventHandler.class);

	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		// A payload of another type throws ClassCastException here, so this handler must receive
		// only this event type.
		VsmAccountGroupSynchronizedSuccessEventData eventData = (VsmAccountGroupSynchronizedSuccessEventData) appEvent.getEventData();
		log.info("Receive 'success' answer for uiid: '%s'", eventData.getUuid());
	}
}
