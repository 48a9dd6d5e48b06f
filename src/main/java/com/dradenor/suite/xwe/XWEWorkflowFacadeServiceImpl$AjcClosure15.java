/*
 * AspectJ around-closure through which advice proceeds into abortWorkflowProcess_aroundBody14 on
 * the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure15 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        XWEWorkflowFacadeServiceImpl.abortWorkflowProcess_aroundBody14((XWEWorkflowFacadeServiceImpl) args[0], (IdClassPair) state[1]);
        // The body returns nothing, so the closure yields null to the advice.
        return null;
    }
}
