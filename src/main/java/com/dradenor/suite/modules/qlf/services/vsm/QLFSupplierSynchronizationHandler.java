/*
 * Receives supplier synchronization success events and passes them to syncronizeSupplier while
 * holding a lock.
 */
package com.dradenor.suite.modules.qlf.services.vsm;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierSynchronizedSuccessEventData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handler for supplier synchronization event from VSM.
 */
public class QLFSupplierSynchronizationHandler extends BaseEventHandler {

  private Logger log = Log.getLogger(QLFSupplierSynchronizationHandler.class);

  @Autowired
  ClearingSynchronizationService clearingSynchronizationService;

  @Override
  protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
    // The cast requires each event routed here to carry supplier data.
    VsmSupplierSynchronizedSuccessEventData eventData =
      (VsmSupplierSynchronizedSuccessEventData) appEvent.getEventData();
    log.info("Receive 'success' answer for id: '%s'", eventData.getId());
    // Shares the lock with the user handler, so both event types run one at a time.
    ClearingSynchronizationLock.lock.lock();
    try {
      clearingSynchronizationService.syncronizeSupplier(eventData);
    } finally {
      ClearingSynchronizationLock.lock.unlock();
    }
  }
}
