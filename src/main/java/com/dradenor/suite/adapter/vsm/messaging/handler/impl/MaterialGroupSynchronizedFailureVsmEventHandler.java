/*
 * Receives a VSM answer that a material group failed to synchronize and only logs its id and error
 * message; it sends no reply and changes no state.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupSynchronizedFailureEventData;

import javax.jms.Message;

public class MaterialGroupSynchronizedFailureVsmEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(MaterialGroupSynchronizedFailureVsmEventHandler.class);

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // A ClassCastException results if the event carries any other data type.
        final VsmMaterialGroupSynchronizedFailureEventData eventData = (VsmMaterialGroupSynchronizedFailureEventData) appEvent.getEventData();
        log.info("Receive 'failure' answer for id: '%s', error: '%s'", eventData.getId(), eventData.getErrorMessage());
    }
}
