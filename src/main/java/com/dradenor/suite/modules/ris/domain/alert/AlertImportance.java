/*
 * Importance levels, stored by name; new definitions start NOT_CLASSIFIED.
 */
package com.dradenor.suite.modules.ris.domain.alert;

public enum AlertImportance {
    NOT_CLASSIFIED,
    CRITICAL,
    MEDIUM,
    LOW;
}
