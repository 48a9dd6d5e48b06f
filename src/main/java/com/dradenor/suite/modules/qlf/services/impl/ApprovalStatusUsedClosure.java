/*
 * Packs the service and an approval status into a closure that the transaction aspect runs;
 * running it asks whether any approval uses that status.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApprovalStatusUsedClosure extends AroundClosure {

    public ApprovalStatusUsedClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] state) {
        Object[] state_state = this.state;
        // The service comes from the array passed to run and the status from the stored array; the
        // boolean is boxed because run must return Object.
        return Conversions.booleanObject(QLFRequirementServiceImpl.isStatusUsedByApprovalBody((QLFRequirementServiceImpl) state[0], (ApprovalStatus) state_state[1]));

    }
}
