/*
 * Movement directions, stored by name; new definitions default to RISING.
 */
package com.dradenor.suite.modules.ris.domain.alert;

public enum AlertDirection {
    RISING,
    FALLING;
}
