/*
 * Handles a success answer for spend-data synchronization by logging its spend type and uuid at
 * info level. It sends no reply and changes no state.
 */
package com.dradenor.suite.adapter.spend.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataSynchronizedSuccessEventData;

import javax.jms.Message;

public class SpendSynchronizedSuccessSpendEventHandler extends BaseEventHandler {

	private Logger	log	= Log.getLogger(SpendSynchronizedSuccessSpendEventHandler.class);

	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		// The cast throws ClassCastException if the event carries a different data type.
		SpendSpendDataSynchronizedSuccessEventData eventData = (SpendSpendDataSynchronizedSuccessEventData) appEvent
				.getEventData();
		log.info(String.format("Receive 'success' answer for type: '%s', uuid: '%s'", eventData.getSpendType(), eventData.getUuid()));
	}

}
