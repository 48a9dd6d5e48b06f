/*
 * Wraps both handler entry points so that any exception from onMessageInternal is logged at error
 * level with its stack trace and then rethrown unchanged to the caller.
 */
package com.dradenor.suite.messaging.consumer.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.IEventHandler;

import javax.jms.Message;

/**
 * Event handler base that logs and rethrows any exception raised by the handling.
 */
public abstract class BaseEventHandler implements IEventHandler {

    private static Logger log = Log.getLogger(BaseEventHandler.class);

    @Override
    public void onMessage(AppEvent event) throws Exception {

        try {
            // The single-argument entry passes null as the original message, so onMessageInternal
            // implementations must accept a null Message.
            onMessageInternal(event, null);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    @Override
    public void onMessage(AppEvent event, Message originalMessage) throws Exception {

        try {
            onMessageInternal(event, originalMessage);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    protected abstract void onMessageInternal(AppEvent event,Message originalMessage);

}
