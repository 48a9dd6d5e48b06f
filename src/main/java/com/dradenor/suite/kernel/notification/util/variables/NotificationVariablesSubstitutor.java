/*
 * Contract for resolving a notification's placeholder variables into a map from each variable's
 * full name to its text, with one entry point for sending and one for persisting.
 */
package com.dradenor.suite.kernel.notification.util.variables;

import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

import java.util.Collection;
import java.util.Map;

public interface NotificationVariablesSubstitutor {
    Class registeredFor();

    Map<String, String> findForSend(Event event, Notification notification, Collection<IDocumentAttributes> notificationAttachments);

    Map<String, String> findForPersist(Event event, Notification notification, Collection<IDocumentAttributes> notificationAttachments);
}
