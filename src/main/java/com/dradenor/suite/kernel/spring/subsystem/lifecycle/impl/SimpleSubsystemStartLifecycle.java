/*
 * Starts a subsystem by calling its steps in a fixed order: inner reference injection, outer
 * reference injection, validation before init, initialization, then validation after init.
 */
package com.dradenor.suite.kernel.spring.subsystem.lifecycle.impl;

import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.kernel.spring.subsystem.lifecycle.ISubsystemStartLifecycle;

public class SimpleSubsystemStartLifecycle implements ISubsystemStartLifecycle {
    @Override
    public void start(ISubsystem subsystem) throws Exception {
        subsystem.injectInnerReferences();
        subsystem.injectOuterReferences();

        // An exception from any step propagates and skips every later step.
        subsystem.validateBeforeInit();
        subsystem.initialize();
        subsystem.validateAfterInit();
    }
}
