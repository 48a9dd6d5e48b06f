package com.dradenor.suite.modules.cla.notification.service;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.notification.event.ClaNotificationEvent;
import com.dradenor.suite.modules.cla.notification.process.ClaSynchronizedNotificationEventProcessor;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaNotificationService {

  @Autowired
  ClaSynchronizedNotificationEventProcessor synchronizedNotificationEventProcessor;

  /**
   * Does synchronous notification
   * @param claClassification for which classification handler parameter for
   *  receivers finder will be set
   * @param msgResourceBundleKey resource bundle key for event name
   *  (which will be shown in the email)
   */
  public void notify(
      final ClaClassification claClassification,
      final String msgResourceBundleKey
  ) {
    final ClaNotificationEvent claNotificationEvent = new ClaNotificationEvent();
    claNotificationEvent.setClassification(claClassification);
    claNotificationEvent.setName(msgResourceBundleKey);

    // Synchronized mode is entered before every single event, so each call processes its event in
    // that mode.
    synchronizedNotificationEventProcessor.enterSynchronizedMode();
    synchronizedNotificationEventProcessor.process(claNotificationEvent);
  }

  /**
   * Does synchronous notification (several events immediately consecutively )
   * @param claClassification for which classification handler parameter for
   *  receivers finder will be set
   * @param msgResourceBundleKeys resource bundle keys
   *  for event name, for each of which event will be created
   *  (which will be shown in the email)
   */
  public void notify(
      final ClaClassification claClassification,
      final String... msgResourceBundleKeys
  ) {
    // Each key becomes its own event, processed in array order; an empty array sends nothing.
    for (final String msgResourceBundleKey : msgResourceBundleKeys) {
      notify(claClassification, msgResourceBundleKey);
    }
  }

}
