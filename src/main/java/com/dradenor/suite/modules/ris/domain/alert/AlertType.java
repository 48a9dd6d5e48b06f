/*
 * Colour classes of an alert; new definitions default to RED.
 */
package com.dradenor.suite.modules.ris.domain.alert;

public enum AlertType {
    RED,
    YELLOW,
    GREEN;
}
