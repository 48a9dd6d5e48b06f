/*
 * AspectJ around-closure through which advice proceeds into getWorkflowRoles_aroundBody50 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure51 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure51(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the task definition from state[1]; the roles found are
        // returned.
        return XWEWorkflowFacadeServiceImpl.getWorkflowRoles_aroundBody50((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTaskDefinition) state[1]);
    }
}
