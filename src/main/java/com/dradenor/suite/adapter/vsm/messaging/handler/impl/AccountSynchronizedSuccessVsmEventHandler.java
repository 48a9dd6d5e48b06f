/*
 * Handles the success reply for an account synchronisation by logging the event's uuid, and the
 * original JMS message is not used.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountSynchronizedSuccessEventData;

import javax.jms.Message;

public class AccountSynchronizedSuccessVsmEventHandler extends BaseEventHandler {

	private Logger log = Log.getLogger(AccountSynchronizedSuccessVsmEventHandler.class);

	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		// Any payload other than this success data type throws ClassCastException at this cast.
		VsmAccountSynchronizedSuccessEventData eventData = (VsmAccountSynchronizedSuccessEventData) appEvent.getEventData();
		log.info("Receive 'success' answer for uiid: '%s'", eventData.getUuid());
	}
}
