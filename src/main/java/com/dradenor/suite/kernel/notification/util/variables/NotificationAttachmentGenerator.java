package com.dradenor.suite.kernel.notification.util.variables;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

import java.util.Collection;

/**
 * Produces attachments for a notification in a given language. registeredFor names the class this
 * generator handles.
 */
public interface NotificationAttachmentGenerator {
    Class registeredFor();

    Collection<IDocumentAttributes> generate(Event event, Notification notification, Language language);

    /**
     * Key of the translated name of the attachment, shown where templates are configured.
     */
    String getTranslationKey();
}
