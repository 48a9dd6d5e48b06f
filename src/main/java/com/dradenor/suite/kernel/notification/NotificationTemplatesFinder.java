package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;

import java.util.Collection;

/**
 * This should be implemented for allowing finding notification templates to be used
 * if correspondent event occurs.
 */
interface NotificationTemplatesFinder {
  /**
   * Gets the target event class
   *
   * @return target event class
   */
  Class registeredFor();

  /**
   * Finds the templates.
   *
   * @param event -  original event
   * @return notification templates
   */
  Collection<NotificationTemplate> find(Event event);
}
