/*
 * AspectJ around-closure through which advice proceeds into abortWorkflowTask_aroundBody36 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure37 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        XWEWorkflowFacadeServiceImpl.abortWorkflowTask_aroundBody36((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTask) state[1]);
        // The body takes the task from state[1] and returns nothing, so null goes back to the
        // advice.
        return null;
    }
}
