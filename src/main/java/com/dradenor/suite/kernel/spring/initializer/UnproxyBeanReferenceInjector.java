package com.dradenor.suite.kernel.spring.initializer;

import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;

import java.util.List;

public class UnproxyBeanReferenceInjector implements ISubsystemReferenceInjector {

    List referencesToBeInitialized;

    @Override
    public void injectInnerReferences() {
        // Throws NullPointerException if the list was never set; an empty list does nothing.
        for (Object o : referencesToBeInitialized) {
            // For lazy-loaded proxies, this will force a runtime initialization of this bean.
            o.toString();
        }
    }

    @Override
    public void injectOuterReferences() {
        // Nothing to expose.
    }

    public void setReferencesToBeInitialized(List referencesToBeInitialized) {
        this.referencesToBeInitialized = referencesToBeInitialized;
    }
}
