/*
 * AspectJ around-closure through which advice proceeds into cancelWorkflowTask_aroundBody42 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure43 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        XWEWorkflowFacadeServiceImpl.cancelWorkflowTask_aroundBody42((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTask) state[1]);
        // The body takes the task from state[1] and returns nothing, so null is returned.
        return null;
    }
}
