/*
 * Handles a failure answer for spend-data synchronization by logging its spend type, uuid and
 * error message at info level. It sends no reply and changes no state.
 */
package com.dradenor.suite.adapter.spend.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataSynchronizedFailureEventData;

import javax.jms.Message;

public class SpendSynchronizedFailureSpendEventHandler extends BaseEventHandler {

	private Logger	log	= Log.getLogger(SpendSynchronizedFailureSpendEventHandler.class);

	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		// The cast throws ClassCastException if the event carries a different data type.
		SpendSpendDataSynchronizedFailureEventData eventData = (SpendSpendDataSynchronizedFailureEventData) appEvent
				.getEventData();
		log.info(String.format("Receive 'failure' answer for type: '%s', uuid: '%s', error: '%s'", eventData.getSpendType(),
				eventData.getUuid(), eventData.getErrorMessage()));
	}

}
