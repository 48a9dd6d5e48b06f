package com.dradenor.suite.kernel.spring.subsystem.processors;

/**
 * <pre>
 *  Should be as simple as possible
 *  1 class implementation can implement n root processor interfaces and keep state and scripts to process it
 * </pre>
 */
public interface ISubsystemProcessor {
}
