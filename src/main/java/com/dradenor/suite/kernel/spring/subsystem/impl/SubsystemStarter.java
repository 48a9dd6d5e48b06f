/*
 * Starts one subsystem by handing it to a start lifecycle; both are required non-null at
 * construction, where Preconditions throws NullPointerException otherwise. Any exception the
 * lifecycle throws, checked or not, is wrapped in an InfrastructureException, so callers of start
 * need not handle checked exceptions.
 */
package com.dradenor.suite.kernel.spring.subsystem.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.kernel.spring.subsystem.lifecycle.ISubsystemStartLifecycle;

public class SubsystemStarter implements ISubsystemStarter {

    ISubsystem subsystem;
    ISubsystemStartLifecycle subsystemStartLifecycle;

    public SubsystemStarter(ISubsystem subsystem, ISubsystemStartLifecycle subsystemStartLifecycle) {
        Preconditions.checkNotNull(subsystem);
        Preconditions.checkNotNull(subsystemStartLifecycle);
        this.subsystem = subsystem;
        this.subsystemStartLifecycle = subsystemStartLifecycle;
    }

    @Override
    public void start() {
        try {
            subsystemStartLifecycle.start(subsystem);
        } catch (Exception e) {
            throw new InfrastructureException("Error starting subsystem", e);
        }
    }

}
