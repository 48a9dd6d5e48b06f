/*
 * Closure the transaction aspect calls to run the action-logging body; it takes the service from
 * args[0] and the task instance and new state from captured state indexes 1 and 2, and returns
 * null because logging has no result.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import org.aspectj.runtime.internal.AroundClosure;

class LogActionClosure extends AroundClosure {

    public LogActionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        XWETaskInstanceServiceImpl.logActionBody((XWETaskInstanceServiceImpl) args[0], (XWETaskInstance) state[1],
            (XWETaskInstanceState) state[2]);
        return null;
    }
}
