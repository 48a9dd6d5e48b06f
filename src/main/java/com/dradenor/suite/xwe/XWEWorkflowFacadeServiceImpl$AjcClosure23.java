/*
 * AspectJ around-closure through which advice proceeds into getProcessOptionTasks_aroundBody22 on
 * the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure23 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the IdClassPair from state[1]; the body's result is
        // passed back.
        return XWEWorkflowFacadeServiceImpl.getProcessOptionTasks_aroundBody22((XWEWorkflowFacadeServiceImpl) args[0], (IdClassPair) state[1]);
    }
}
