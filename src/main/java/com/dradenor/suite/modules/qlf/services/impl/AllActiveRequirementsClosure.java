/*
 * Packs the service instance into a closure that the transaction aspect runs; running it executes
 * the active-requirements query body for that service.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class AllActiveRequirementsClosure extends AroundClosure {

    public AllActiveRequirementsClosure(Object[] state) {
        super(state);
    }

    /**
     * The service is read from the array stored at construction, not from the argument array.
     */
    public Object run(Object[] state) {
        Object[] state_state = this.state;
        return QLFRequirementServiceImpl.findAllActiveRequirementsBody((QLFRequirementServiceImpl) state_state[0]);
    }
}
