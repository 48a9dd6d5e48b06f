/*
 * AspectJ around-closure through which advice proceeds into
 * getUserTaskListForDashBoard_aroundBody18 on the facade.
 */
package com.dradenor.suite.xwe;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure19 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0]; the account, Integer and String come from state slots 1
        // to 3 in that order.
        return XWEWorkflowFacadeServiceImpl.getUserTaskListForDashBoard_aroundBody18((XWEWorkflowFacadeServiceImpl) args[0], (com.dradenor.suite.modules.account.domain.Account) state[1], (java.lang.Integer) state[2], (java.lang.String) state[3]);
    }
}
