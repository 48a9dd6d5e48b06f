/*
 * Closure the transaction aspect calls to run the action-loading body; it takes the service from
 * args[0] and the workflow object from captured state index 1.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

class LoadActionsClosure extends AroundClosure {

    public LoadActionsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        return XWETaskInstanceServiceImpl.loadSuspendedAndFinishedActionsBody((XWETaskInstanceServiceImpl) args[0], (IdClassPair) state[1]);
    }
}
