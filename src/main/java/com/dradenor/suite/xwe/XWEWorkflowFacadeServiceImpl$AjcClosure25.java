/*
 * AspectJ around-closure through which advice proceeds into getOpenTasks_aroundBody24 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure25 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the IdClassPair from state[1]; the result is returned.
        return XWEWorkflowFacadeServiceImpl.getOpenTasks_aroundBody24((XWEWorkflowFacadeServiceImpl) args[0], (IdClassPair) state[1]);
    }
}
