/*
 * AspectJ around-closure through which advice proceeds into the facade's
 * startWorkflowProcess_aroundBody10 body.
 */
package com.dradenor.suite.xwe;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure1 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * The facade comes from args[0] and the two String arguments from state slots 1 and 2; the
     * result is returned unchanged.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return XWEWorkflowFacadeServiceImpl.getDeadline_aroundBody0((XWEWorkflowFacadeServiceImpl) args[0], (java.lang.String) state[1], (java.lang.String) state[2]);
    }
}
