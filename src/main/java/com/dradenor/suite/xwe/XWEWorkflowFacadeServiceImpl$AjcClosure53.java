/*
 * AspectJ around-closure through which advice proceeds into findTaskInstance_aroundBody52 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure53 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure53(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the task from state[1]; the instance found is
        // returned.
        return XWEWorkflowFacadeServiceImpl.findTaskInstance_aroundBody52((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTask) state[1]);
    }
}
