/*
 * Declares a subsystem that also accepts child subsystems inserted at a given list position.
 */
package com.dradenor.suite.kernel.spring.subsystem;

public interface IAggregatedSubsystem extends ISubsystem {
    void addSubsystem(ISubsystem subsystem, int position);
}
