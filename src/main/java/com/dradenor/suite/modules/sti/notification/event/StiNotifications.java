/*
 * String names for the STI notification events. The notification util gives each event it builds
 * one of these names, so handlers can tell which lifecycle change of a strategic importance
 * occurred.
 */
package com.dradenor.suite.modules.sti.notification.event;

public class StiNotifications {

    // STI creation
    public static final String EVENT_STI_HAS_BEEN_CREATED = "STI_evaluation_has_been_created";

    /**
     * Set on the events raised by stiResultHasChanged, so listeners for result changes must
     * subscribe to this name.
     */
    public static final String EVENT_STI_CLASS_HAS_BEEN_CHANGED = "STI_evaluation_class_has_changed";

    // STI activation
    public static final String EVENT_STI_HAS_BEEN_ACTIVATED = "STI_evaluation_has_been_activated";

    // STI deactivation
    public static final String EVENT_STI_HAS_BEEN_DEACTIVATED = "STI_evaluation_has_been_deactivated";

    // STI KeyData change
    public static final String EVENT_STI_KEY_DATA_HAS_CHANGED = "STI_evaluation_key_data_has_changed";

    // STI Canceling
    public static final String EVENT_STI_HAS_BEEN_CANCELED = "STI_evaluation_has_been_canceled";

}
