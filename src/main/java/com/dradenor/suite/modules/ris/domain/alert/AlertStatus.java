/*
 * Two status values, ACTIVE and HIDDEN, in declaration order.
 */
package com.dradenor.suite.modules.ris.domain.alert;

public enum AlertStatus {
    ACTIVE,
    HIDDEN;
}
