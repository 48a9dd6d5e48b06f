/*
 * Declares a single start entry point for launching a subsystem.
 */
package com.dradenor.suite.kernel.spring.subsystem.impl;

public interface ISubsystemStarter {

    void start();
}
