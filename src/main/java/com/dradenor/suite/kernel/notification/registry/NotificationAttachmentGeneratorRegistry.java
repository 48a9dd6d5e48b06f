/*
 * A configuration bean that holds the list of entries offering attachment generators, filled
 * through setEntries.
 */
package com.dradenor.suite.kernel.notification.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachment generators offered to notification templates, as configured.
 */
public class NotificationAttachmentGeneratorRegistry {

    private List<NotificationAttachmentGeneratorRegistryEntry> entries = new ArrayList<NotificationAttachmentGeneratorRegistryEntry>();

    /**
     * Returns the list itself, so the caller's changes alter the registry. It is empty by default.
     */
    public List<NotificationAttachmentGeneratorRegistryEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<NotificationAttachmentGeneratorRegistryEntry> entries) {
        this.entries = entries;
    }
}
