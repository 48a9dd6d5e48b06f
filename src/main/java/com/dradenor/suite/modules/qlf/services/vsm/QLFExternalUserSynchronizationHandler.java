/*
 * Receives user-account synchronization success events and passes them to syncronizePerson while
 * holding a lock.
 */
package com.dradenor.suite.modules.qlf.services.vsm;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountSynchronizedSuccessEventData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Handler for external person synchronization event from VSM.
 */
@Configurable
public class QLFExternalUserSynchronizationHandler extends BaseEventHandler {

  private Logger log = Log.getLogger(QLFExternalUserSynchronizationHandler.class);

  @Autowired
  ClearingSynchronizationService clearingSynchronizationService;

  @Override
  protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
    // The cast requires each event routed here to carry user-account data.
    VsmAccountSynchronizedSuccessEventData eventData =
      (VsmAccountSynchronizedSuccessEventData) appEvent.getEventData();
    log.info("Receive 'success' answer for id: '%s'", eventData.getUuid());
    // The supplier handler takes the same lock, so the user and supplier paths never run at once
    // and cannot interleave on the shared cache and fields.
    ClearingSynchronizationLock.lock.lock();
    try {
      clearingSynchronizationService.syncronizePerson(eventData);
    } finally {
      ClearingSynchronizationLock.lock.unlock();
    }
  }
}
