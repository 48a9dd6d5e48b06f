package com.dradenor.suite.kernel.spring.subsystem.processors;

/**
 * <pre>
 *  Should be as simple as possible
 *  1 class implementation can implement n root processor interfaces
 * </pre>
 */
public interface ISubsystemValidator extends ISubsystemProcessor {

    /**
     * Runs before initialize; validateAfterInit runs only after initialize returns without
     * throwing.
     */
    void validateBeforeInit();
    void validateAfterInit();
}
