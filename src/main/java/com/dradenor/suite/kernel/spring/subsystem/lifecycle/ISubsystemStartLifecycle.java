/*
 * Declares one operation that starts a given subsystem and may throw any exception.
 */
package com.dradenor.suite.kernel.spring.subsystem.lifecycle;

import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;

public interface ISubsystemStartLifecycle {

    void start(ISubsystem subsystem) throws Exception;
}
