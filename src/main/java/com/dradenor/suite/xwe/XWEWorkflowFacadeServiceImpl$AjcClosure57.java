/*
 * AspectJ around-closure through which advice proceeds into findFullWorkflowTask_aroundBody56 on
 * the facade.
 */
package com.dradenor.suite.xwe;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure57 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the task identity from state[1]; the result is
        // returned.
        return XWEWorkflowFacadeServiceImpl.findFullWorkflowTask_aroundBody56((XWEWorkflowFacadeServiceImpl) args[0], (com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity) state[1]);
    }
}
