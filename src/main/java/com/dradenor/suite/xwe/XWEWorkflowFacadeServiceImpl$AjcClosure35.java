/*
 * AspectJ around-closure through which advice proceeds into finishWorkflowTask_aroundBody34 on the
 * facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure35 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        XWEWorkflowFacadeServiceImpl.finishWorkflowTask_aroundBody34((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTask) state[1], (java.lang.String) state[2]);
        // The task and String come from state slots 1 and 2; the body returns nothing, so null is
        // returned.
        return null;
    }
}
