/*
 * Receives a VSM answer that a material group was synchronized and only logs its id; it sends no
 * reply and changes no state.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupSynchronizedSuccessEventData;

import javax.jms.Message;

public class MaterialGroupSynchronizedSuccessVsmEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(MaterialGroupSynchronizedSuccessVsmEventHandler.class);

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // The event data must be VsmMaterialGroupSynchronizedSuccessEventData, or the cast throws
        // ClassCastException.
        final VsmMaterialGroupSynchronizedSuccessEventData eventData = (VsmMaterialGroupSynchronizedSuccessEventData) appEvent.getEventData();
        log.info("Receive 'success' answer for id: '%s'", eventData.getId());
    }
}
