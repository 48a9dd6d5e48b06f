/*
 * Supplies the dotted string id under which a UI control's settings are keyed.
 */
package com.dradenor.suite.frontend.controls.configuration;

public interface IControlIdentifier {
    public String getId();
}
