package com.dradenor.suite.kernel.spring.subsystem.processors;

/**
 * <pre>
 *  Should be as simple as possible
 *  1 class implementation can implement n root processor interfaces
 * </pre>
 */
public interface ISubsystemInitializer extends ISubsystemProcessor {

    /**
     * Called after both reference injections and validateBeforeInit in the simple start lifecycle.
     */
    void initialize() throws Exception;
}
