/*
 * Wraps another start lifecycle and forwards start to it only when enabled. The flag is set once
 * in the constructor, since there is no setter.
 */
package com.dradenor.suite.kernel.spring.subsystem.lifecycle.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.kernel.spring.subsystem.lifecycle.ISubsystemStartLifecycle;

@SuppressWarnings("unused")
public class SwitchableSubsystemStartLifecycleDecorator implements ISubsystemStartLifecycle {

    private ISubsystemStartLifecycle decoratedLifecycle;
    private boolean enabled = false;

    public SwitchableSubsystemStartLifecycleDecorator(ISubsystemStartLifecycle decoratedLifecycle, boolean enabled) {
        // Guava's checkNotNull throws NullPointerException here if no lifecycle is given to wrap.
        Preconditions.checkNotNull(decoratedLifecycle);
        this.decoratedLifecycle = decoratedLifecycle;
        this.enabled = enabled;
    }

    @Override
    public void start(ISubsystem subsystem) throws Exception {
        // When disabled, the call returns without touching the subsystem, so nothing is injected,
        // validated or initialized.
        if(enabled)
            decoratedLifecycle.start(subsystem);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
