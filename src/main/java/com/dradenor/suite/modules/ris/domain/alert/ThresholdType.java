/*
 * Four threshold bounds, stored by name in the THRESHOLD column.
 */
package com.dradenor.suite.modules.ris.domain.alert;

public enum ThresholdType {
    MIN_TOLERANCE,
    MIN_TARGET,
    MAX_TARGET,
    MAX_TOLERANCE;
}
