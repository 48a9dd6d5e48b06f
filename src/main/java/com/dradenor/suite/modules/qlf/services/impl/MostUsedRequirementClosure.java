/*
 * Packs the service into a closure that the transaction aspect runs; running it finds the
 * requirement referenced most often.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class MostUsedRequirementClosure extends AroundClosure {

    public MostUsedRequirementClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] state) {
        Object[] state_state = this.state;
        // The service is taken from index 0 of the array passed to run.
        return QLFRequirementServiceImpl.findMostUsedRequirementBody((QLFRequirementServiceImpl) state[0]);
    }
}
