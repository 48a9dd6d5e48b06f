/*
 * AspectJ around-closure through which advice proceeds into findWorkflowTasksByName_aroundBody30
 * on the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure31 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0]; the process instance, the name String and the account
        // come from state slots 1 to 3 in that order.
        return XWEWorkflowFacadeServiceImpl.findWorkflowTasksByName_aroundBody30((XWEWorkflowFacadeServiceImpl) args[0], (IBusinessProcessInstance) state[1], (java.lang.String) state[2], (com.dradenor.suite.modules.account.domain.Account) state[3]);
    }
}
