/*
 * Exposes one shared default control configuration provider, created once when this holder class
 * initializes.
 */
package com.dradenor.suite.frontend.controls.configuration.impl;

import com.dradenor.suite.frontend.controls.configuration.IControlConfigurationProvider;

/**
 * An enum with no constants cannot be instantiated, so only its static accessor is usable.
 */
public enum ControlConfigurationProviderHolder {;
    private final static SysPropControlConfigurationProvider DEFAULT_PROVIDER;

    static {
        DEFAULT_PROVIDER = new SysPropControlConfigurationProvider();
    }

    public static IControlConfigurationProvider getDefault() {
        return DEFAULT_PROVIDER;
    }
}
