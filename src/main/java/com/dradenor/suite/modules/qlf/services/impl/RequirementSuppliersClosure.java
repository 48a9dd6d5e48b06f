/*
 * Packs the service and a requirement into a closure that the transaction aspect runs; running it
 * finds the suppliers linked to that requirement.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;

import org.aspectj.runtime.internal.AroundClosure;

public class RequirementSuppliersClosure extends AroundClosure {

    public RequirementSuppliersClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] state) {
        Object[] state_state = this.state;
        // The service comes from the array passed to run and the requirement from the stored
        // array.
        return QLFRequirementServiceImpl.findRequirementSuppliersBody((QLFRequirementServiceImpl) state[0], (Requirement) state_state[1]);
    }
}
