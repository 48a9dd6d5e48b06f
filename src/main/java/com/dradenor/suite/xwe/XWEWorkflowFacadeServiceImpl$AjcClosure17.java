/*
 * AspectJ around-closure through which advice proceeds into deleteWorkflowProcess_aroundBody16 on
 * the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure17 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        XWEWorkflowFacadeServiceImpl.deleteWorkflowProcess_aroundBody16((XWEWorkflowFacadeServiceImpl) args[0], (IdClassPair) state[1]);
        // The body returns nothing, so the closure yields null to the advice.
        return null;
    }
}
