/*
 * Trigger kinds, stored by name in the TRIGGER_TYPE column.
 */
package com.dradenor.suite.modules.ris.domain.alert;

public enum AlertTriggerType {
    THRESHOLD_BREACH,
    TARGET_BREACH,
    ABSOLUTE_CHANGE_OVERTIME,
    RELATIVE_CHANGE_OVERTIME;
}
