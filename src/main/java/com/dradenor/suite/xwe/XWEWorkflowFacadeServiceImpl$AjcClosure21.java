/*
 * AspectJ around-closure through which advice proceeds into getFollowUpTasks_aroundBody20 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure21 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0]; the account and the object pair come from state slots 1
        // and 2, and the result is returned.
        return XWEWorkflowFacadeServiceImpl.getFollowUpTasks_aroundBody20((XWEWorkflowFacadeServiceImpl) args[0], (com.dradenor.suite.modules.account.domain.Account) state[1], (IdClassPair) state[2]);
    }
}
