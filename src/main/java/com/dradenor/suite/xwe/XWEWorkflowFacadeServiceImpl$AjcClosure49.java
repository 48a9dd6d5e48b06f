/*
 * AspectJ around-closure through which advice proceeds into
 * getRuntimeProcessDefinitionForObject_aroundBody48 on the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure49 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure49(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the IdClassPair from state[1]; the definition found is
        // returned.
        return XWEWorkflowFacadeServiceImpl.getRuntimeProcessDefinitionForObject_aroundBody48((XWEWorkflowFacadeServiceImpl) args[0], (IdClassPair) state[1]);
    }
}
