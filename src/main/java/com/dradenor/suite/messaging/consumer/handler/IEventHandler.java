/*
 * Callback contract for receiving an AppEvent, optionally together with its raw JMS message.
 */
package com.dradenor.suite.messaging.consumer.handler;

import com.dradenor.suite.messaging.bean.AppEvent;

import javax.jms.Message;

public interface IEventHandler {

    void onMessage(AppEvent event) throws Exception;

    void onMessage(AppEvent event, Message message) throws Exception;
}
