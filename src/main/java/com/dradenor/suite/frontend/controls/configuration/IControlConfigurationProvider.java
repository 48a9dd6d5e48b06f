/*
 * Decides, for each control identifier, whether the UI should show that control.
 */
package com.dradenor.suite.frontend.controls.configuration;

public interface IControlConfigurationProvider {
    boolean isControlVisible(IControlIdentifier controlIdentifier);
}
