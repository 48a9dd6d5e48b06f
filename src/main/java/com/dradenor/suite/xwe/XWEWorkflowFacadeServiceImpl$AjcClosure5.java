/*
 * AspectJ around-closure through which advice proceeds into getVariableValue_aroundBody4 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure5 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0]; the task and the String come from state slots 1 and 2,
        // and the value is returned.
        return XWEWorkflowFacadeServiceImpl.getVariableValue_aroundBody4((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTask) state[1], (java.lang.String) state[2]);
    }
}
