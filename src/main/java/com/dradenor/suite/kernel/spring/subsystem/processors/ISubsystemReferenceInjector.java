package com.dradenor.suite.kernel.spring.subsystem.processors;

/**
 * <pre>
 *  Should be as simple as possible
 *  1 class implementation can implement n root processor interfaces
 * </pre>
 */
public interface ISubsystemReferenceInjector extends ISubsystemProcessor {

    /**
     * Both injections run before any validation step in the simple start lifecycle.
     */
    void injectInnerReferences();
    void injectOuterReferences();
}
