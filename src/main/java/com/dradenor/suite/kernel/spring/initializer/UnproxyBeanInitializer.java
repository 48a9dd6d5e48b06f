/*
 * Forces initialization of each listed object when the subsystem initializer hook runs, by calling
 * toString on it and discarding the result.
 */
package com.dradenor.suite.kernel.spring.initializer;

import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;

import java.util.List;

public class UnproxyBeanInitializer implements ISubsystemInitializer {

    List referencesToBeInitialized;

    public void setReferencesToBeInitialized(List referencesToBeInitialized) {
        this.referencesToBeInitialized = referencesToBeInitialized;
    }

    @Override
    public void initialize() throws Exception {
        // The list must be set before initialize; a null list or a null element throws
        // NullPointerException.
        for (Object o : referencesToBeInitialized) {
            // For lazy-loaded proxies, this will force a runtime initialization of this bean.
            o.toString();
        }
    }
}
