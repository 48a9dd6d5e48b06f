/*
 * AspectJ around-closure through which advice proceeds into
 * getBusinessProcessInstance_aroundBody12 on the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure13 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the IdClassPair from state[1]; the instance found is
        // passed back.
        return XWEWorkflowFacadeServiceImpl.getBusinessProcessInstance_aroundBody12((XWEWorkflowFacadeServiceImpl) args[0], (IdClassPair) state[1]);
    }
}
