/*
 * Adds two mutable flags to an EventLogItem built from an id; both start false, as Java boolean
 * fields do, until their setters are called.
 */
package com.dradenor.suite.forks.obj;

/**
 * Log item of the user's inbox, with its read and important marks.
 */
public class InboxEventLogItem extends EventLogItem {

    private boolean read;

    private boolean important;

    public InboxEventLogItem(Long id) {
        super(id);
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
}
